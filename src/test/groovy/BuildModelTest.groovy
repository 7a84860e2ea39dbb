/*
 * Tests of the BuildModel task as the scripting host runs it: the stand-in's start evaluates
 * ModelBuilderScript.groovy and runs the task on a configuration folder that the test writes.
 */
import groovy.xml.XmlSlurper
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder

import com.vector.cfg.automation.api.ScriptApi

import static org.junit.Assert.*

class BuildModelTest {

	// Each test gets a new temporary folder, so model output and configuration folders never carry
	// over from one test to the next.
	@Rule
	public TemporaryFolder ivTempFolder = new TemporaryFolder()

	/**
	 * Runs BuildModel on the configuration folder and returns the output folder.
	 */
	private File runBuildModel (String pvConfigDir) {
		// The model folder sits in the temporary root beside the configuration folders, which
		// newFolder creates with other names, so output never mixes with input.
		File lvOutputDir = new File(ivTempFolder.root, 'model')
		// runTask evaluates the script file, picks the task named BuildModel, sets each
		// --name=value argument on it and runs its code block; an unknown task or argument throws
		// instead of exiting.
		ScriptApi.runTask('src/main/groovy/ModelBuilderScript.groovy', 'BuildModel',
				"--jsonConfigRootDir=${pvConfigDir}", "--generationOutputDir=${lvOutputDir.path}")
		return lvOutputDir
	}

	/**
	 * The paths of all elements below the AR-PACKAGES node, with the package path as prefix.
	 */
	private static List<String> elementPaths (def pvPackages, String pvPrefix) {
		// Rebuilds package paths from the nested AR-PACKAGE nodes that writePackage makes per path
		// segment; starting from prefix '' gives paths in the form elementPath builds, for example
		// /Datatypes/bytes.
		return pvPackages.'AR-PACKAGE'.collectMany { lvPackage ->
			String lvPkgPath = pvPrefix + '/' + lvPackage.'SHORT-NAME'.text()
			lvPackage.ELEMENTS.'*'.collect { lvPkgPath + '/' + it.'SHORT-NAME'.text() } + elementPaths(lvPackage.'AR-PACKAGES', lvPkgPath)
		}
	}

	@Test
	void buildModelWritesTheModelFiles () {
		File lvOutputDir = runBuildModel(TestConfigFolder.write(ivTempFolder.newFolder(), TestConfigFolder.baseConfig()))

		// The configuration sets no file names, so these are the catalogue and application
		// defaults; File.list has no fixed order, hence the sort.
		assertEquals(['AUTOSAR_MOD_StandardTypes.arxml', 'ApplicationDeployment.arxml', 'ApplicationDesign.arxml',
					  'DataTypesCatalogue.arxml', 'ServiceInterfaceCatalogue.arxml'], lvOutputDir.list().sort() as List)

		def lvDataTypes = new XmlSlurper().parse(new File(lvOutputDir, 'DataTypesCatalogue.arxml'))
		def lvServices = new XmlSlurper().parse(new File(lvOutputDir, 'ServiceInterfaceCatalogue.arxml'))
		// resolveTypeRefs has replaced the event's TypeRef 'bytes' with that type's element path.
		String lvEventTypeRef = lvServices.'**'.find { it.name() == 'Events' }.ITEM.TypeRef.text()
		assertEquals('/Datatypes/bytes', lvEventTypeRef)
		// The reference must name an element that was really written into the data types file.
		assertTrue(elementPaths(lvDataTypes.'AR-PACKAGES', '').contains(lvEventTypeRef))

		def lvDeployment = new XmlSlurper().parse(new File(lvOutputDir, 'ApplicationDeployment.arxml'))
		// Short names are executable_port_kind, so Prov_pa_PROVIDED is Prov's provided port pa.
		Map lvInstanceIds = lvDeployment.'**'.findAll { it.name().endsWith('-SERVICE-INSTANCE') }
				.collectEntries { [it.'SHORT-NAME'.text(), it.ServiceInstanceId.text()] }
		assertEquals('20', lvInstanceIds.Prov_pa_PROVIDED)
		// Auto-connect gives the required port ra on si_a the id of its single provider pa.
		assertEquals(lvInstanceIds.Prov_pa_PROVIDED, lvInstanceIds.Cons_ra_REQUIRED)
	}

	@Test
	void unknownVectorTypeRefStopsTheTask () {
		Map lvConfig = TestConfigFolder.baseConfig()
		// This name is only resolved when the data types are built, so the error comes from
		// createBuilderParamMap.
		lvConfig['types.json'].DatatypeConfig.Vectors[0].TypeRef = 'nosuch'
		Exception lvExc = assertThrows(Exception) { runBuildModel(TestConfigFolder.write(ivTempFolder.newFolder(), lvConfig)) }
		assertTrue(lvExc.message, lvExc.message.startsWith('MbVectorDataType.createBuilderParamMap: Undefined datatype used in Vector declaration'))
	}

	@Test
	void pathThatIsNotADirectoryStopsTheTask () {
		// pom.xml exists but is a file, so the script stops before any merge.
		Exception lvExc = assertThrows(Exception) { runBuildModel('pom.xml') }
		assertEquals('BuildModel script: Execution is aborted. Provided argument is not a directory: pom.xml', lvExc.message)
	}
}
