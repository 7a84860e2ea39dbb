/*
 * Builds the AUTOSAR model from a filled ConfigurationFileHandler and writes it as ARXML files:
 * the data types (standard value types and configured types), the service interfaces, the
 * application design (software component types and executables) and the application deployment
 * (machine, network, service interface deployments and service instances). Each element is
 * written under its package path, and every reference is the path of a written element.
 */
import groovy.xml.MarkupBuilder

import modelbuilder.MbApplication
import modelbuilder.MbDataType
import modelbuilder.MbDataTypeCatalogue
import modelbuilder.MbExecutable
import modelbuilder.MbServiceInterface
import modelbuilder.MbServiceInterfaceCatalogue
import modelbuilder.MbTargetSystemInformation
import modelbuilder.MbValueDataType

/**
 * Class for building the model from the merged JSON configuration.
 */
class ModelBuilderCommandHandler {

	// The filled configuration handler
	private ConfigurationFileHandler ivConfigFileHndl

	// The projects of the scripting host; nothing is called on it
	private def ivProjects

	// Elements to write: file name -> package path -> list of closures writing one element each
	private Map ivModelFiles = [:].withDefault { [:].withDefault { [] } }

	/*
	 * Constructor
	 */
	ModelBuilderCommandHandler(ConfigurationFileHandler pvConfigFileHndl, def pvProjects) {
		ivConfigFileHndl = pvConfigFileHndl
		ivProjects = pvProjects
	}

	/**
	 * Builds the model and writes its ARXML files.
	 *
	 * @param pvGenerationOutputDir	The folder for the model files; when null, a folder named after
	 * 								CommonSection.DefaultDvDevAProjectName in the working folder
	 */
	public void buildModel (String pvGenerationOutputDir) {
		File lvOutputDir = new File(pvGenerationOutputDir ?: this.ivConfigFileHndl.modelConfigurationInfo.CommonSection.DefaultDvDevAProjectName as String)
		lvOutputDir.mkdirs()

		buildDataTypes ()
		buildServiceInterfaces ()
		this.ivConfigFileHndl.applicationCatalogue.applicationList.each { MbApplication lvApplication ->
			buildApplicationDesign (lvApplication)
			buildApplicationDeployment (lvApplication)
		}

		this.ivModelFiles.each { String lvFileName, Map lvPackages ->
			File lvModelFile = new File(lvOutputDir, lvFileName)
			lvModelFile.withWriter('UTF-8') { Writer lvWriter ->
				MarkupBuilder lvXml = new MarkupBuilder(lvWriter)
				lvXml.mkp.xmlDeclaration(version: '1.0', encoding: 'UTF-8')
				lvXml.AUTOSAR(xmlns: 'http://autosar.org/schema/r4.0') {
					lvXml.'AR-PACKAGES' {
						lvPackages.each { String lvPkgPath, List lvElements -> writePackage (lvXml, lvPkgPath.tokenize('/'), lvElements) }
					}
				}
			}
			println "Model file written = ${lvModelFile.canonicalPath}"
		}
	}

	/**
	 * Data types in two passes: the first sets each element reference, the second builds the
	 * elements, whose references to other types need the first pass.
	 */
	private void buildDataTypes () {
		MbDataTypeCatalogue lvCatalogue = this.ivConfigFileHndl.dataTypeCatalogue
		lvCatalogue.dataTypeList.each { MbDataType lvDataType ->
			lvDataType.createBuilderParamMap (lvCatalogue, false)
			String lvPkgPath = (lvDataType instanceof MbValueDataType) ? lvCatalogue.arxmlStandardTypesPkgPathToUse : lvCatalogue.arxmlDefaultStartPkgPathToUse
			lvDataType.arxmlInfoCache.DataTypeElemRef = elementPath (lvPkgPath, lvDataType.dataTypeName)
		}
		lvCatalogue.dataTypeList.each { MbDataType lvDataType ->
			Map lvParamMap = lvDataType.createBuilderParamMap (lvCatalogue, true)
			boolean lvIsValueType = lvDataType instanceof MbValueDataType
			addElement (lvIsValueType ? lvCatalogue.arxmlStandardTypesFilenameToUse : lvCatalogue.arxmlDefaultFilenameToUse,
						lvIsValueType ? lvCatalogue.arxmlStandardTypesPkgPathToUse : lvCatalogue.arxmlDefaultStartPkgPathToUse,
						'STD-CPP-IMPLEMENTATION-DATA-TYPE', lvDataType.dataTypeName, [CATEGORY: lvDataType.dataTypeVariant] + lvParamMap)
		}
	}

	/**
	 * Service interfaces, with each TypeRef written as the referenced type's element reference.
	 */
	private void buildServiceInterfaces () {
		MbServiceInterfaceCatalogue lvCatalogue = this.ivConfigFileHndl.serviceInterfaceCatalogue
		lvCatalogue.interfaceList.each { MbServiceInterface lvServiceInterface ->
			lvServiceInterface.arxmlInfoCache.ServiceInterfaceElem = elementPath (lvCatalogue.arxmlStartPkgPathToUse, lvServiceInterface.interfaceName)
			Map lvEntries = [Namespace: lvCatalogue.namespaceToUse, MajorVersion: lvServiceInterface.majorVersion, MinorVersion: lvServiceInterface.minorVersion] +
							(resolveTypeRefs (lvServiceInterface.builderParamMap) as Map)
			addElement (lvCatalogue.arxmlFilenameToUse, lvCatalogue.arxmlStartPkgPathToUse, 'SERVICE-INTERFACE', lvServiceInterface.interfaceName, lvEntries)
		}
	}

	/**
	 * Application design: per executable a software component type with its ports, and an
	 * executable that refers to it.
	 */
	private void buildApplicationDesign (MbApplication pvApplication) {
		String lvPkgPath = pvApplication.arxmlApplicDesignStartPkgPathToUse
		pvApplication.executableList.each { MbExecutable lvExecutable ->
			Map lvSwComponent = lvExecutable.createAASwComponentTypeParamMap (this.ivConfigFileHndl.serviceInterfaceCatalogue)
			lvSwComponent.ShortName = lvExecutable.executableName
			addElement (pvApplication.arxmlApplicDesignFilenameToUse, lvPkgPath, 'ADAPTIVE-APPLICATION-SW-COMPONENT-TYPE', lvSwComponent.ShortName, [:]) { MarkupBuilder pvXml ->
				pvXml.PORTS {
					lvSwComponent.PPorts.each { Map lvPort -> writeElement (pvXml, 'P-PORT-PROTOTYPE', lvPort.PortName, [ProvidedInterfaceRef: lvPort.InterfaceElemRef]) }
					lvSwComponent.RPorts.each { Map lvPort -> writeElement (pvXml, 'R-PORT-PROTOTYPE', lvPort.PortName, [RequiredInterfaceRef: lvPort.InterfaceElemRef]) }
				}
			}
			addElement (pvApplication.arxmlApplicDesignFilenameToUse, lvPkgPath, 'EXECUTABLE', lvExecutable.executableName + '_Executable',
						[SwComponentTypeRef: elementPath (lvPkgPath, lvSwComponent.ShortName)])
		}
	}

	/**
	 * Application deployment: the connection points of the application, the machine and network,
	 * a deployment per service interface and a service instance per connection point.
	 */
	private void buildApplicationDeployment (MbApplication pvApplication) {
		MbServiceInterfaceCatalogue lvServIfCatalogue = this.ivConfigFileHndl.serviceInterfaceCatalogue
		MbTargetSystemInformation lvTargetSystemInfo = this.ivConfigFileHndl.targetSystemInformation
		String lvFileName = pvApplication.arxmlApplicDeployFilenameToUse
		String lvPkgPath = pvApplication.arxmlApplicDeployStartPkgPathToUse

		pvApplication.executableList.each { MbExecutable lvExecutable ->
			lvExecutable.getProviderPortInfo (lvServIfCatalogue).each { Map lvPortItem ->
				pvApplication.providerConnectionPoints.add (lvPortItem + [ExecutableName: lvExecutable.executableName,
											ServiceInstanceId: lvExecutable.pportAdditionalInfo."${lvPortItem.PortName}".ServiceInstanceId])
			}
			lvExecutable.getRequiredPortInfo (lvServIfCatalogue).each { Map lvPortItem ->
				pvApplication.consumerConnectionPoints.add (lvPortItem + [ExecutableName: lvExecutable.executableName,
											ServiceInstanceId: lvExecutable.rportAdditionalInfo."${lvPortItem.PortName}".ServiceInstanceId])
			}
		}

		addElement (lvFileName, lvPkgPath, 'ETHERNET-CLUSTER', lvTargetSystemInfo.networkName,
					[UnicastIpAddress: lvTargetSystemInfo.tcpEndpointAddress, UnicastNetworkMask: lvTargetSystemInfo.tcpEndpointNetworkMask,
					 ServiceDiscoveryIpAddress: lvTargetSystemInfo.udpEndpointAddress])
		addElement (lvFileName, lvPkgPath, 'MACHINE', lvTargetSystemInfo.machineName,
					[NetworkRef: elementPath (lvPkgPath, lvTargetSystemInfo.networkName), LoggingLevel: lvTargetSystemInfo.defaultLoggingLevel] +
					lvTargetSystemInfo.properties.findAll { it.key ==~ /(?i).*start.*/ })

		lvServIfCatalogue.interfaceList.each { MbServiceInterface lvServiceInterface ->
			addElement (lvFileName, lvPkgPath, 'SERVICE-INTERFACE-DEPLOYMENT', lvServiceInterface.interfaceName + '_Deployment',
						[ServiceInterfaceRef: lvServiceInterface.arxmlInfoCache.ServiceInterfaceElem, DeploymentType: lvServiceInterface.deploymentType,
						 ServiceInterfaceIdentity: lvServiceInterface.serviceInterfaceIdentity, MajorVersion: lvServiceInterface.majorVersion,
						 MinorVersion: lvServiceInterface.minorVersion, EventGroups: lvServiceInterface.eventsInEventGrp,
						 FieldEventGroups: lvServiceInterface.fieldsInEventGrp])
		}

		[PROVIDED: pvApplication.providerConnectionPoints, REQUIRED: pvApplication.consumerConnectionPoints].each { String lvKind, List<Map> lvConnectionPoints ->
			lvConnectionPoints.each { Map lvPoint ->
				addElement (lvFileName, lvPkgPath, "${lvKind}-SERVICE-INSTANCE", "${lvPoint.ExecutableName}_${lvPoint.PortName}_${lvKind}",
							[PortRef: elementPath (pvApplication.arxmlApplicDesignStartPkgPathToUse, lvPoint.ExecutableName as String) + '/' + lvPoint.PortName,
							 ServiceInterfaceRef: lvPoint.ServiceInterface.arxmlInfoCache.ServiceInterfaceElem, ServiceInstanceId: lvPoint.ServiceInstanceId])
			}
		}
	}

	/**
	 * Queues one element for writing into the given file and package.
	 */
	private void addElement (String pvFileName, String pvPkgPath, String pvKind, String pvShortName, Map pvEntries, Closure pvChildren = {}) {
		this.ivModelFiles[pvFileName][pvPkgPath].add { MarkupBuilder pvXml -> writeElement (pvXml, pvKind, pvShortName, pvEntries, pvChildren) }
	}

	/**
	 * The path of an element: its package path and its name, joined by '/'.
	 */
	private static String elementPath (String pvPkgPath, String pvShortName) {
		return '/' + (pvPkgPath.tokenize('/') + pvShortName).join('/')
	}

	/**
	 * A copy of a configuration value with each TypeRef replaced by the referenced type's element
	 * reference.
	 */
	private def resolveTypeRefs (def pvValue) {
		if (pvValue instanceof Map) {
			return pvValue.collectEntries { lvKey, lvItem ->
				[lvKey, (lvKey == 'TypeRef') ? this.ivConfigFileHndl.dataTypeCatalogue.findDataType (lvItem as String).arxmlInfoCache.DataTypeElemRef : resolveTypeRefs (lvItem)]
			}
		}
		return (pvValue instanceof List) ? pvValue.collect { resolveTypeRefs (it) } : pvValue
	}

	/**
	 * One AR-PACKAGE per segment of the package path, the last one holding the elements.
	 */
	private static void writePackage (MarkupBuilder pvXml, List pvSegments, List<Closure> pvElements) {
		pvXml.'AR-PACKAGE' {
			pvXml.'SHORT-NAME' (pvSegments.head())
			if (pvSegments.size() > 1) {
				pvXml.'AR-PACKAGES' { writePackage (pvXml, pvSegments.tail(), pvElements) }
			} else {
				pvXml.ELEMENTS { pvElements.each { it (pvXml) } }
			}
		}
	}

	/**
	 * An element named by its kind, with its SHORT-NAME and its entries as child elements.
	 */
	private static void writeElement (MarkupBuilder pvXml, String pvKind, def pvShortName, Map pvEntries, Closure pvChildren = {}) {
		pvXml."${pvKind}" {
			pvXml.'SHORT-NAME' (pvShortName)
			pvEntries.each { lvKey, lvValue -> writeValue (pvXml, lvKey as String, lvValue) }
			pvChildren (pvXml)
		}
	}

	/**
	 * A value as a child element: maps and lists as nested elements, list items as ITEM.
	 */
	private static void writeValue (MarkupBuilder pvXml, String pvTag, def pvValue) {
		if (pvValue instanceof Map) {
			pvXml."${pvTag}" { pvValue.each { lvKey, lvItem -> writeValue (pvXml, lvKey as String, lvItem) } }
		} else if (pvValue instanceof List) {
			pvXml."${pvTag}" { pvValue.each { lvItem -> writeValue (pvXml, 'ITEM', lvItem) } }
		} else {
			pvXml."${pvTag}" (pvValue)
		}
	}
}
