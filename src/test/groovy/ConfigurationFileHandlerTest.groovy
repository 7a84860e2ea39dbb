/*
 * Tests of the configuration merge as BuildModel runs it: each test writes its configuration
 * folder and runs ConfigurationFileHandler.prepareTheConfigurationInformation on it.
 */
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder

import modelbuilder.MbApplication
import modelbuilder.MbVectorDataType

import static org.junit.Assert.*

class ConfigurationFileHandlerTest {

	// A new temporary folder per test; each prepare call also takes a new sub-folder, so two
	// configurations in one test never share files.
	@Rule
	public TemporaryFolder ivTempFolder = new TemporaryFolder()

	/**
	 * Writes the configuration into a new folder and merges it.
	 */
	private ConfigurationFileHandler prepare (Map pvConfig) {
		ConfigurationFileHandler lvHandler = new ConfigurationFileHandler()
		lvHandler.prepareTheConfigurationInformation(TestConfigFolder.write(ivTempFolder.newFolder(), pvConfig))
		return lvHandler
	}

	/**
	 * The default application after the merge of a changed base configuration.
	 */
	private MbApplication prepareApplication (Closure pvChange) {
		// baseConfig builds a new map on each call, so changes made here never reach another call.
		Map lvConfig = TestConfigFolder.baseConfig()
		pvChange(lvConfig)
		return prepare(lvConfig).applicationCatalogue.applicationList[0]
	}

	/**
	 * Asserts that the merge of a changed base configuration stops with a message holding the text.
	 */
	private void assertMergeFails (String pvExpectedText, Closure pvChange) {
		Map lvConfig = TestConfigFolder.baseConfig()
		pvChange(lvConfig)
		Exception lvExc = assertThrows(Exception) { prepare(lvConfig) }
		// The actual message is the failure text, so a mismatch shows what the merge reported.
		assertTrue(lvExc.message, lvExc.message.contains(pvExpectedText))
	}

	private static Map executable (Map pvConfig, String pvName) {
		// Returns null when no executable in exe/exes.json has that name; the changes made through
		// it land in the map that write serializes.
		return pvConfig['exe/exes.json'].ExecutableConfig.Executables.find { it.Name == pvName } as Map
	}

	private static Map connection (String pvProvider, String pvPPort, String pvConsumer, String pvRPort) {
		// One entry of the Connections list: the provider's executable and provided port, and the
		// consumer's executable and required port, all by name.
		return [Provider: [ExecutableRef: pvProvider, PortRef: pvPPort], Consumer: [ExecutableRef: pvConsumer, PortRef: pvRPort]]
	}

	@Test
	void mergesAGoodConfiguration () {
		ConfigurationFileHandler lvHandler = prepare(TestConfigFolder.baseConfig())

		assertEquals(12, lvHandler.dataTypeCatalogue.dataTypeList.size())
		assertTrue(lvHandler.dataTypeCatalogue.findDataType('bytes') instanceof MbVectorDataType)
		// types.json sets no package, file or namespace, so the catalogue's defaults apply.
		assertEquals(['/Datatypes', 'DataTypesCatalogue.arxml', 'datatypes'],
				lvHandler.dataTypeCatalogue.with { [arxmlDefaultStartPkgPathToUse, arxmlDefaultFilenameToUse, defaultNamespaceToUse] })
		assertEquals(['/ServiceInterfaces', 'ServiceInterfaceCatalogue.arxml', 'services'],
				lvHandler.serviceInterfaceCatalogue.with { [arxmlStartPkgPathToUse, arxmlFilenameToUse, namespaceToUse] })

		def (lvSiA, lvSiB) = lvHandler.serviceInterfaceCatalogue.interfaceList
		// si_a has no Id or Version, so it takes ServiceInterfaceIdStart 100 and version 1.0; only
		// fld goes into the field event group, because quiet has HasNotifier false.
		assertEquals([100, 1, 0, ['ev'], ['fld']],
				[lvSiA.serviceInterfaceIdentity, lvSiA.majorVersion, lvSiA.minorVersion, lvSiA.eventsInEventGrp, lvSiA.fieldsInEventGrp])
		// The configured Id 77 is kept, and Version '2.3' splits into major 2 and minor 3.
		assertEquals([77, 'IPC', 2, 3], [lvSiB.serviceInterfaceIdentity, lvSiB.deploymentType, lvSiB.majorVersion, lvSiB.minorVersion])

		assertEquals(['127.0.0.2', '255.255.255.0', '127.0.0.3', 'WARN'],
				lvHandler.targetSystemInformation.with { [tcpEndpointAddress, tcpEndpointNetworkMask, udpEndpointAddress, defaultLoggingLevel] })

		MbApplication lvApp = lvHandler.applicationCatalogue.applicationList[0]
		// The default design path keeps its trailing slash; elementPath tokenizes paths, so the
		// written references do not change.
		assertEquals(['/AppDesign/', 'ApplicationDesign.arxml', '/AppDeployment', 'ApplicationDeployment.arxml'],
				lvApp.with { [arxmlApplicDesignStartPkgPathToUse, arxmlApplicDesignFilenameToUse, arxmlApplicDeployStartPkgPathToUse, arxmlApplicDeployFilenameToUse] })
		// Prov's two provided ports take consecutive ids from ServiceInstanceIdStart 20, held as
		// numbers.
		assertEquals([20, 21], lvApp.findExecutable('Prov').pportAdditionalInfo.values()*.ServiceInstanceId)
		// Auto-connect with one provider per interface gives each required port its provider's id.
		assertEquals(['20', '21'], lvApp.findExecutable('Cons').rportAdditionalInfo.values()*.ServiceInstanceId)
	}

	@Test
	void refusesBadConfigurations () {
		// With no services file and no ports, the empty service catalogue is refused.
		assertMergeFails('no Service Interfaces defined') { Map pvConfig ->
			pvConfig.remove('services.json')
			pvConfig['exe/exes.json'].ExecutableConfig.Executables.each { it.remove('ProvidedPorts'); it.remove('RequiredPorts') }
		}
		// uint8_t is already a standard value type, so a configured type of that name clashes.
		assertMergeFails('DataType name is not unique') { Map pvConfig ->
			pvConfig['types.json'].DatatypeConfig.Strings = [[Name: 'uint8_t']]
		}
		// Event TypeRefs are checked against the data type catalogue during the merge.
		assertMergeFails("The type provided for an event doesn't exist") { Map pvConfig ->
			pvConfig['services.json'].ServiceConfig.ServiceInterfaces[0].Events[0].TypeRef = 'nosuch'
		}
		// Directions are checked by exact text: baseConfig's 'IN' passes, 'in' is refused.
		assertMergeFails('unsupported value for a parameter Direction') { Map pvConfig ->
			pvConfig['services.json'].ServiceConfig.ServiceInterfaces[0].Methods[0].Parameters[0].Direction = 'in'
		}
		// A three-part version is refused; only the name of the checking method is matched.
		assertMergeFails('verifyServiceInterfaceConfigInfoAndExtractData') { Map pvConfig ->
			pvConfig['services.json'].ServiceConfig.ServiceInterfaces[1].Version = '1.2.3'
		}
		assertMergeFails('unsupported value for the deployment type') { Map pvConfig ->
			pvConfig['services.json'].ServiceConfig.ServiceInterfaces[1].DeploymentType = 'DDS'
		}
		// Required ports must name an interface from the service catalogue.
		assertMergeFails('does not exist in the Service Catalogue') { Map pvConfig ->
			executable(pvConfig, 'Cons').RequiredPorts[0].ServiceInterfaceRef = 'si_x'
		}
		// A second file that defines Prov again is refused.
		assertMergeFails('a name that already exist') { Map pvConfig ->
			pvConfig['more.json'] = [ExecutableConfig: [Executables: [[Name: 'Prov']]]]
		}
		// The DeploymentConfig section may appear in one file only, even when it is empty.
		assertMergeFails('found in more than one file') { Map pvConfig ->
			pvConfig['deploy2.json'] = [DeploymentConfig: [:]]
		}
		assertMergeFails('unsupported value for the tag LoggingLevel') { Map pvConfig ->
			pvConfig['deploy.json'].DeploymentConfig.LoggingConfig.LoggingLevel = 'TRACE'
		}
	}

	@Test
	void takesTheDesignPackageFromAnyOneExecutableFile () {
		// The Package tag stands once in the first and once in the second file, so whatever the
		// scan order, in one run the file without it is merged first.
		[true, false].each { boolean lvInFirstFile ->
			MbApplication lvApp = prepareApplication { Map pvConfig ->
				Map lvMore = [Executables: [[Name: 'Other']]]
				(lvInFirstFile ? pvConfig['exe/exes.json'].ExecutableConfig : lvMore).Package = '/Design'
				// more.json sits at the root and exes.json in a sub-folder, so both are merged as
				// executable files.
				pvConfig['more.json'] = [ExecutableConfig: lvMore]
			}
			// The file name is not configured in either file and stays the default.
			assertEquals(['/Design', 'ApplicationDesign.arxml'], [lvApp.arxmlApplicDesignStartPkgPathToUse, lvApp.arxmlApplicDesignFilenameToUse])
		}
	}

	@Test
	void explicitConnectionCopiesTheProviderInstanceId () {
		// Only Prov.pa to Cons.ra is connected; rb has no connection.
		MbApplication lvApp = prepareApplication { Map pvConfig ->
			pvConfig['exe/exes.json'].ExecutableConfig.Connections = [connection('Prov', 'pa', 'Cons', 'ra')]
		}
		// Explicit connections switch auto-connect off, so the unconnected port keeps ALL.
		assertEquals([20, 'ALL'], lvApp.findExecutable('Cons').rportAdditionalInfo.values()*.ServiceInstanceId)
	}

	@Test
	void refusesDuplicateAndMismatchedConnections () {
		// The same provider and consumer port pair twice is refused.
		assertMergeFails('duplicate connection') { Map pvConfig ->
			pvConfig['exe/exes.json'].ExecutableConfig.Connections = [connection('Prov', 'pa', 'Cons', 'ra'), connection('Prov', 'pa', 'Cons', 'ra')]
		}
		// pa provides si_a while rb requires si_b.
		assertMergeFails('different service interfaces') { Map pvConfig ->
			pvConfig['exe/exes.json'].ExecutableConfig.Connections = [connection('Prov', 'pa', 'Cons', 'rb')]
		}
	}

	@Test
	void consumerPortWithTwoProvidersGetsAll () {
		// Prov2 is a second provider of si_a.
		Closure lvAddSecondProvider = { Map pvConfig ->
			pvConfig['exe/exes.json'].ExecutableConfig.Executables << [Name: 'Prov2', ProvidedPorts: [[Name: 'pa2', ServiceInterfaceRef: 'si_a']]]
		}
		MbApplication lvAutoApp = prepareApplication(lvAddSecondProvider)
		// ra now has two si_a providers and gets ALL; rb still has pb as its only provider and
		// takes its id 21.
		assertEquals(['ALL', '21'], lvAutoApp.findExecutable('Cons').rportAdditionalInfo.values()*.ServiceInstanceId)

		MbApplication lvExplicitApp = prepareApplication { Map pvConfig ->
			lvAddSecondProvider(pvConfig)
			// Two explicit connections to ra also give it ALL.
			pvConfig['exe/exes.json'].ExecutableConfig.Connections = [connection('Prov', 'pa', 'Cons', 'ra'), connection('Prov2', 'pa2', 'Cons', 'ra')]
		}
		assertEquals('ALL', lvExplicitApp.findExecutable('Cons').rportAdditionalInfo.ra.ServiceInstanceId)
	}
}
