/*
 * Builds one merged model configuration from every .json file under a start folder:
 * prepareTheConfigurationInformation scans the tree, parses each file once, then walks the parsed
 * maps section by section in a fixed order. Deployment is merged first because it seeds the
 * identity counters, the default deployment type and the default application. Data types follow so
 * service members can be checked against them, then service interfaces, which executable ports
 * must reference, then executables, a sufficiency check and connections. Results live in the
 * catalogue fields and ivModelSectionInfo, which the getters return as live objects.
 */
import groovy.io.FileType

import modelbuilder.MbApplication
import modelbuilder.MbApplicationCatalogue
import modelbuilder.MbConnection
import modelbuilder.MbDataType
import modelbuilder.MbDataTypeCatalogue
import modelbuilder.MbExecutable
import modelbuilder.MbServiceInterface
import modelbuilder.MbServiceInterfaceCatalogue
import modelbuilder.MbTargetSystemInformation
import modelbuilder.MbValueDataType
import modelbuilder.MbArrayDataType
import modelbuilder.MbEnumDataType
import modelbuilder.MbMapDataType
import modelbuilder.MbStringDataType
import modelbuilder.MbStructDataType
import modelbuilder.MbTypeRefDataType
import modelbuilder.MbVectorDataType

/**
 * Class for handling JSON configuration files.
 * Parses a directory structure looking for all JSON files.
 * Extracts configuration information from each file and compile one configuration structure.
 */
class ConfigurationFileHandler {

	// Intermediate list of found JSON config files
	private List ivListOfFoundConfigFilesInfo = []

	// Hold the complete set of Data Types
	private MbDataTypeCatalogue ivDataTypeCatalogue = new MbDataTypeCatalogue()

	// Hold the complete set of Service Interfaces
	private MbServiceInterfaceCatalogue ivServiceInterfaceCatalogue = new MbServiceInterfaceCatalogue()

	// Holds the complete set of applications
	private MbApplicationCatalogue ivApplicationCatalogue = new MbApplicationCatalogue()

	// Holds the complete set of target system information 
	private MbTargetSystemInformation ivTargetSystemInfo = new MbTargetSystemInformation()

	// Holds the identity of the defined application (only one supported)
	private MbApplication ivDefaultApplication = null

	// Holds the SOME/IP service interface identities
	private int ivSomeipServiceInterfaceIdCounter = -1

	// Holds the IPC service interface identities
	private int ivIpcServiceInterfaceIdCounter = -1

	// Holds the service instance identities
	private int ivServiceInstanceIdCounter = -1

	/**
	 * Map with model section information with the following structure
	 *   Map.CommonSection - all common configuration, default location of files etc.
	 *   Map.DataTypeSection.JsonFileSectionTag
	 *   Map.DataTypeSection.ListOfFiles
	 *   Map.ServiceSection.JsonFileSectionTag
	 *   Map.ServiceSection.ListOfFiles
	 *   Map.ExecutableSection.JsonFileSectionTag
	 *   Map.ExecutableSection.ListOfFiles
	 *   Map.DeploymentSection.JsonFileSectionTag
	 *   Map.DeploymentSection.ListOfFiles
	 */
	private Map ivModelSectionInfo =
		[
			"CommonSection":
				[
					"DefaultDvDevAProjectName": "ModelBuilderProject",
					"DataTypesDefaultFilename": "DataTypesCatalogue.arxml",
                    "DataTypesDefaultPackagePath": "/Datatypes",
                    "DataTypesDefaultNamespace": "datatypes",
					"DataTypesStandardTypesPackagePath": "/AUTOSAR/StdTypes",
					"DataTypesStandardTypesFilename": "AUTOSAR_MOD_StandardTypes.arxml",
                    "ServiceInterfaceDefaultPackagePath": "/ServiceInterfaces",
                    "ServiceInterfaceDefaultFilename": "ServiceInterfaceCatalogue.arxml",
                    "ServiceInterfaceDefaultNamespace": "services",
                    "ApplicationDesignDefaultPackagePath": "/AppDesign/",
                    "ApplicationDesignDefaultFilename": "ApplicationDesign.arxml",
                    "DeploymentDefaultPackagePath": "/AppDeployment",
                    "DeploymentDefaultFilename": "ApplicationDeployment.arxml",
                    "DefaultApplicationName": "ModelBuilderApplication"
            	],
            "DataTypeSection":
            	[
                    "JsonFileSectionTag":	"DatatypeConfig",
                    "ListOfFiles":	[ ]
            	],
            "ServiceSection":
            	[
                    "JsonFileSectionTag":	"ServiceConfig",
                    "ListOfFiles":	[ ]
            	],
            "ExecutableSection":
            	[
                    "JsonFileSectionTag":	"ExecutableConfig",
                    "ListOfFiles":	[ ]
            	],
            "DeploymentSection":
            	[
                    "JsonFileSectionTag":	"DeploymentConfig",
                    "ListOfFiles":	[ ]
            	]
		]

	/**
	 * Method for retrieving the resulting Map with all model configuration information stored
	 *
	 * Map.CommonSection								:	Map	- holds the default names, package paths and file names used for the model
	 * Map.DataTypeSection.JsonFileSectionTag			:	String- The tag in the JSON files that identifies the DataTypeSection
	 * Map.DataTypeSection.ListOfFiles					:	List <String> - A list with absolute file paths of all JSON files that contained a DataType section.
	 * Map.ServiceSection.JsonFileSectionTag			:	String- The tag in the JSON files that identifies the ServiceSection (Service Interfaces)
	 * Map.ServiceSection.ListOfFiles					:	List <String> - A list with absolute file paths of all JSON files that contained a Service Section
	 * Map.ExecutableSection.JsonFileSectionTag			:	String- The tag in the JSON files that identifies the ExecutableSection
	 * Map.ExecutableSection.ListOfFiles				:	List <String> - A list with absolute file paths of all JSON files that contained an Executable Section
	 * Map.DeploymentSection.JsonFileSectionTag			:	String- The tag in the JSON files that identifies the DeploymentSection
	 * Map.DeploymentSection.ListOfFiles				:	List<String> - A list with absolute file paths of all JSON files that contained a Deployment Section
	 *
	 * @return 	Map holding all model configuration information mixed together from all JSON files
	 */
	public Map getModelConfigurationInfo () {
		// Returns the live map, not a copy: its ListOfFiles lists are filled as a side effect of
		// the merge methods, so they stay empty until prepareTheConfigurationInformation has run,
		// and any change a caller makes is seen by this handler.
		return ivModelSectionInfo
	}

	/**
	 * Method for retrieving the compile Data Type Catalogue with all Data Types configured.
	 * This catalogue must contain all data types used in the model.
	 * This catalogue will include all the built-in types plus the extended types configured in the JSON configuration.
	 *
	 * @return MbDataTypeCatalogue		The data type catalogue as configured
	 */
	public MbDataTypeCatalogue getDataTypeCatalogue () {
		// Returns the catalogue field itself; it holds the eleven built-in value types plus the
		// configured types only after prepareTheConfigurationInformation has run.
		return ivDataTypeCatalogue
	}

	/**
	 * Method for retrieving the Service Interface Catalogue with all Service Interfaces configured.
	 * This catalogue must contain all Service Interfaces used in the model.
	 *
	 * @return MbServiceInterfaceCatalogue	The Service interface catalogue as configured
	 */
	public MbServiceInterfaceCatalogue getServiceInterfaceCatalogue () {
		// Returns the catalogue field itself; until the merge runs it has no interfaces, and its
		// package path, file name and namespace have not been set by this class.
		return ivServiceInterfaceCatalogue
	}


	/**
	 * Method for retrieving the Target System Information object.
	 * The object contains intermediate deployment data as provided in the deployment section of the JSON configuration.
	 *
	 * @return MbTargetSystemInformation		The target system information object as configured.
	 */
	public MbTargetSystemInformation getTargetSystemInformation () {
		// Returns the same object the deployment merge writes into; its id start values and
		// network data reflect the JSON deployment section only after
		// prepareTheConfigurationInformation has run.
		return ivTargetSystemInfo
	}

	/**
	 * Method for retrieving the Application Catalogue with all applications configured.
	 * The catalogue contains application specific data as provided in the JSON configuration files.
	 *
	 * @return MbApplicationCatalogue		The application catalogue as configured.
	 */
	public MbApplicationCatalogue getApplicationCatalogue () {
		// Returns the catalogue field; the merge adds an application to it only when
		// ivDefaultApplication is still null, so one run adds at most one application, the default
		// one.
		return ivApplicationCatalogue
	}

	/**
	 * Method for preparing the configuration information and for preparation for merged JSON configuration
	 * Recursively scans any sub-folders and collects all JSON files into a list.
	 * Once all detected JSON files are collected, start to merge in the configuration into an easy to use format.
	 * Configuration information is collected for data types, service locations, applications and the deployment.
	 *
	 * @param pvStartDir	The root folder where all configuration files is located
	 */
	public void prepareTheConfigurationInformation (pvStartDir) {
		// Copy some values from target system object into local counters.
    	ivSomeipServiceInterfaceIdCounter = ivTargetSystemInfo.someipServiceInterfaceIdStart
    	// The counters start from the target system start values;
    	// mergeDeploymentSectionInfoFromFiles reseeds them when a ServiceDeploymentConfig exists,
    	// and service interfaces without an Id then draw their identities from them.
    	ivIpcServiceInterfaceIdCounter = ivTargetSystemInfo.ipcServiceInterfaceIdStart
    	// The service instance counter is seeded the same way, while the executable merge numbers
    	// provided ports from serviceInstanceIdStart with its own local counter.
    	ivServiceInstanceIdCounter = ivTargetSystemInfo.serviceInstanceIdStart

		// Find all JSON files
		findFilesInDirStructure(pvStartDir, '.json')
				
		// Merge deployment section information from all JSON files into one final structure whenever possible
        mergeDeploymentSectionInfoFromFiles()

        // Merge together information for all Data Types from all JSON files.
		mergeDataTypeSectionInfoFromFiles()
		
		// Merge together information for all Service Interfaces from all JSON files.
		mergeServiceInterfaceSectionInfoFromFiles()
		
		// Merge together information for all Executables from all JSON files.
		mergeExecutableSectionInfoFromFiles()
		
		// Verify that the collected configuration is sufficient to build a model
		verifyThatConfigurationIsSufficientToRunBuild()

		// Merge together Connection information. Connection information can be either "data-driven" or "auto-connected"
		mergeConnectionsInfoFromFiles()
		// Explicit connections take priority for the whole application: if even one Connections
		// entry was merged, auto-connect is skipped, and any required port not named in a
		// connection keeps the ALL placeholder set by the executable merge.
		if (!this.ivDefaultApplication.connectionList.isEmpty()) {
			// Add Service Instance id based on the configured connection.
			calculateConnectionFromConfigData (this.ivDefaultApplication)
		} else {
			// We need to use the auto-connect method. Derive what working connections we have based on RPort and Pport
			calculateConnectionsUsingAutoConnectAlgorithm (this.ivDefaultApplication)
		}
	}

	/**
	 * Verify the prerequisites for the model building.
	 * Throws a java.lang.Exception error if any mandatory prerequisite is not fulfilled.
	 *
	 * @throws java.lang.Exception Mandatory prerequisite is not fulfilled or a fault occurred in the parsing
	 */
	private void verifyThatConfigurationIsSufficientToRunBuild () {
		// Runs only after data types, services and executables were merged, so an empty list means
		// no scanned file declared any interface; the empty property is Groovy shorthand for
		// isEmpty().
		if (this.ivServiceInterfaceCatalogue.interfaceList.empty) {
			// No Service Interfaces defined.
			throw new Exception ("ConfigurationFileHandler.verifyThatConfigurationIsSufficientToBuild: There was no " +
						"Service Interfaces defined in the provided configuration. " +
						"At least one must exist to allow the builder to continue")
		}
		// Groovy truth: a null default application fails here, before executableList is
		// dereferenced in the next check.
		if (!this.ivDefaultApplication) {
			// No default application is existing. This must be a misconfiguration or unexpected fault in the parsing.
			throw new Exception ("ConfigurationFileHandler.verifyThatConfigurationIsSufficientToBuild: There is no" +
						"default application generated. This is an unexpected state and the reason " +
						"is probably an uncomplete" +
						"model. Most probable cause are missing executables and/or deployment information")
		}
		// An application that exists but holds no executables is rejected as well, since
		// connection resolution would have nothing to work on.
		if (this.ivDefaultApplication.executableList.empty) {
			// No Executables defined in the default application.
			throw new Exception ("ConfigurationFileHandler.verifyThatConfigurationIsSufficientToBuild: There was no " +
						"Executabless defined in the provided configuration. " +
						"At least one must exist to allow the builder to continue")
		}
	}

    /**
     * Method for recursively traversing a directory structure under a given start folder and scan for all
     * files with a given file name extension.
     * All files found are stored in a memory to allow the user to read the configuration data from them.
     *
     * @param pvStartDir    The absolute starting point for the parsing of the directory structure
     * @param pvPattern     Search string pattern; matches the end of the filename.
     */
    private void findFilesInDirStructure (pvStartDir, pvPattern) {
        // The start folder is used as given; Groovy's eachFileRecurse throws if it does not exist
        // or is not a directory, so a bad path aborts the preparation before any merge.
        File lvRootDir = new File (pvStartDir)

        // FILES visits only regular files but still descends into every sub-folder; the visiting
        // order follows the file system listing, and that order later decides which file may set a
        // package or file name and which interfaces and ports get the lower automatic identities.
        lvRootDir.eachFileRecurse(FileType.FILES) { 
            // A plain case-sensitive suffix test, so with the '.json' pattern a file named
            // config.JSON is skipped.
            if (it.name.endsWith(pvPattern)) {
            	// Each entry pairs a file path with its parsed content; every merge method
            	// iterates these entries instead of reading the files again.
            	Map lvFileInfo = [:]
                // The canonical path is stored, so error messages and the ListOfFiles entries show
                // resolved absolute paths.
                lvFileInfo.FileAbsolutePath	= 	it.canonicalPath
                // Every matching file is parsed at scan time; later steps cast the result to a Map
                // and look up section tags as its top-level keys.
                lvFileInfo.InfoMapRef		= 	JsonHandler.extractJsonFromFile (it.canonicalPath)
                // Entries accumulate in an instance field that nothing in this class clears, so a
                // further scan with the same handler appends to the earlier results.
                ivListOfFoundConfigFilesInfo.add (lvFileInfo)
            }
        }

		// Progress output only; it lists the found files after the whole tree was scanned.
		ivListOfFoundConfigFilesInfo.each {
			println "Found file = ${it.FileAbsolutePath}"
		}
    }


	/**
	 *  Merges together information for all Data Types found in all JSON configuration files.
	 *  The method also will populate a Data Type Catalogue from where the information will be used by other model building actions.
	 *
	 *  The standard value types are added first. Then every data type declared in the JSON configuration
	 *  (Strings, Arrays, Vectors, Maps, Structs, Enums, TypeRefs) is created as an MbDataType object,
	 *  its JSON configuration item is stored as jsonConfigItem and it is added to the MbDataTypeCatalogue.
	 *  Package path, file name and namespace are taken from the JSON configuration, or from the CommonSection defaults.
	 */
	private void mergeDataTypeSectionInfoFromFiles () {
		// A reference into ivModelSectionInfo, so adding paths to its ListOfFiles below updates
		// the map that getModelConfigurationInfo returns.
		Map lvDataTypesSectionInfo = this.ivModelSectionInfo.DataTypeSection as Map

		//
		// Pre-step add all standard types (as build-in type) into the catalogue
		//

		['bool', 'float', 'double'].each { String lvDataTypeName ->
			MbDataType lvNewDataType = new MbValueDataType (lvDataTypeName)
			// Added before any JSON item so configured types cannot reuse these names: the
			// uniqueness check below finds them and throws.
			this.ivDataTypeCatalogue.addDataType(lvNewDataType)
		}

		// The below types are added with the 2nd parameter set to true.
		['int8_t', 'int16_t', 'int32_t', 'int64_t', 'uint8_t', 'uint16_t', 'uint32_t', 'uint64_t'].each { String lvDataTypeName ->
			MbDataType lvNewDataType = new MbValueDataType (lvDataTypeName, true)
			// Same as above, but the integer types pass true as the second constructor argument,
			// which bool, float and double do not.
			this.ivDataTypeCatalogue.addDataType(lvNewDataType)
		}

		//
		// Now add all data types declared in the json configuration (json config items)
		//

		this.ivListOfFoundConfigFilesInfo.each { Map lvFileInfo ->
			if ((lvFileInfo.InfoMapRef as Map).containsKey(lvDataTypesSectionInfo.JsonFileSectionTag)) {
				// Get the DataType config information
				Map lvDataTypeConfigInfo = lvFileInfo.InfoMapRef."${lvDataTypesSectionInfo.JsonFileSectionTag}" as Map

				// Add this file to the list of files from where to fetch DataTypes Config info
				(lvDataTypesSectionInfo.ListOfFiles as List).add (lvFileInfo.FileAbsolutePath)

				// From the first Datatype config load start path and file name
				if (lvDataTypeConfigInfo.containsKey ("Package")) {
					// The first file in scan order with a Package tag sets the value; any later
					// file carrying Package throws, even with the same value, so at most one data
					// type section may name it.
					if (this.ivDataTypeCatalogue.arxmlDefaultStartPkgPathToUse != null) {
						throw new Exception ("ConfigurationFileHandler.mergeDataTypeSectionInfoFromFiles: " +
									"DataTypes default PackagePath defined more than one time. " +
									"Can't merge. File = ${lvFileInfo.FileAbsolutePath}, Package value = ${lvDataTypeConfigInfo.Package}")
					}
					// First time
					this.ivDataTypeCatalogue.arxmlDefaultStartPkgPathToUse = lvDataTypeConfigInfo.Package
				}

				// File follows the same first-file-only rule as Package.
				if (lvDataTypeConfigInfo.containsKey ("File")) {
					if (this.ivDataTypeCatalogue.arxmlDefaultFilenameToUse != null) {
						throw new Exception ("ConfigurationFileHandler.mergeDataTypeSectionInfoFromFiles: " +
									"DataTypes default filename defined more than one time. " +
									"Can't merge. File = ${lvFileInfo.FileAbsolutePath}, Package value = ${lvDataTypeConfigInfo.File}")
					}
					// First time
					this.ivDataTypeCatalogue.arxmlDefaultFilenameToUse = lvDataTypeConfigInfo.File
				}

				// DefaultNamespace follows the same rule; all three tags are optional and fall
				// back to CommonSection defaults after the loop.
				if (lvDataTypeConfigInfo.containsKey ("DefaultNamespace")) {
					if (this.ivDataTypeCatalogue.defaultNamespaceToUse != null) {
						throw new Exception ("ConfigurationFileHandler.mergeDataTypeSectionInfoFromFiles: " +
									"DataTypes default namespace defined more than one time. " +
									"Can't merge. File = ${lvFileInfo.FileAbsolutePath}, Package value = ${lvDataTypeConfigInfo.DefaultNamespace}")
					}
					// First time
					this.ivDataTypeCatalogue.defaultNamespaceToUse = lvDataTypeConfigInfo.DefaultNamespace
				}

				// This list, not the JSON key order, fixes the creation order within a file: all
				// Strings first, then Arrays, and so on through TypeRefs.
				def lvListOfDataTypeVariantTagsInJson = ['Strings', 'Arrays', 'Vectors', 'Maps', 'Structs', 'Enums', 'TypeRefs']
				// Scan the JSON file for different types of application data types
				lvListOfDataTypeVariantTagsInJson.each { String lvJsonDataTypeVariant ->
					if (lvDataTypeConfigInfo.containsKey (lvJsonDataTypeVariant)) {
						// The GString key reads the variant list by its tag name; each element
						// must be a map, because the closure parameter is typed Map.
						lvDataTypeConfigInfo."${lvJsonDataTypeVariant}".each { 
							Map lvDataTypeConfigItem ->

							if (!this.ivDataTypeCatalogue.containsDataType (lvDataTypeConfigItem.Name as String)) {
								// Names must be unique across all files, all variants and the
								// built-in types: a Struct named uint8_t, or the same Enum
								// declared in two files, reaches the else branch and throws.
								MbDataType lvNewDataType = null
								// The switch picks the class from the variant tag; every tag in
								// the list above has a case.
								switch (lvJsonDataTypeVariant) {
									case 'Strings':
										lvNewDataType = new MbStringDataType (lvDataTypeConfigItem.Name as String)
										break
									case 'Arrays':
										lvNewDataType = new MbArrayDataType (lvDataTypeConfigItem.Name as String)
										break
									case 'Vectors':
										lvNewDataType = new MbVectorDataType (lvDataTypeConfigItem.Name as String)
										break
									case 'Maps':
										lvNewDataType = new MbMapDataType (lvDataTypeConfigItem.Name as String)
										break
									case 'Structs':
										lvNewDataType = new MbStructDataType (lvDataTypeConfigItem.Name as String)
										break
									case 'Enums':
										lvNewDataType = new MbEnumDataType (lvDataTypeConfigItem.Name as String)
										break
									case 'TypeRefs':
										lvNewDataType = new MbTypeRefDataType (lvDataTypeConfigItem.Name as String)
										break
								}
								// Because every listed tag has a case, this test passes for each
								// item and each configured type is added.
								if (lvNewDataType != null) {
									// Only the Name is read here; the whole JSON item, including
									// members and TypeRef targets, is kept on the object without
									// further checks in this class.
									lvNewDataType.jsonConfigItem = lvDataTypeConfigItem
									this.ivDataTypeCatalogue.addDataType (lvNewDataType)
								}
							} else {
								throw new Exception ("ConfigurationFileHandler.mergeDataTypeSectionInfoFromFiles: " +
											"DataType name is not unique. " +
											"DataTypeName = ${lvDataTypeConfigItem.Name}, File = ${lvFileInfo.FileAbsolutePath}")
							}
						}
					}
				}
			}
		}

		//
		// Post-step to fill standard types into the data type catalogue settings
		//
		if (this.ivDataTypeCatalogue.arxmlDefaultStartPkgPathToUse == null) {
			// Defaults are applied once after every file was read, so they only fill values no
			// file provided and never collide with the duplicate checks above.
			this.ivDataTypeCatalogue.arxmlDefaultStartPkgPathToUse = this.ivModelSectionInfo.CommonSection.DataTypesDefaultPackagePath
		}
		if (this.ivDataTypeCatalogue.arxmlDefaultFilenameToUse == null) {
			this.ivDataTypeCatalogue.arxmlDefaultFilenameToUse = this.ivModelSectionInfo.CommonSection.DataTypesDefaultFilename
		}
		if (this.ivDataTypeCatalogue.defaultNamespaceToUse == null) {
			this.ivDataTypeCatalogue.defaultNamespaceToUse = this.ivModelSectionInfo.CommonSection.DataTypesDefaultNamespace
		}

		// The standard types location always comes from CommonSection; no JSON tag can change it.
		this.ivDataTypeCatalogue.arxmlStandardTypesPkgPathToUse = this.ivModelSectionInfo.CommonSection.DataTypesStandardTypesPackagePath
		this.ivDataTypeCatalogue.arxmlStandardTypesFilenameToUse = this.ivModelSectionInfo.CommonSection.DataTypesStandardTypesFilename
	}

	/**
	 * Merges together information for all Service Interfaces found in all JSON configuration files
	 * An example of an service interface configuration in JSON:
     *
	 *       "ServiceInterfaces":
	 *              	 [
	 *                   {
	 *                      "Name": "engine_state",
	 *                      "Version": "1.1",
	 *                      "Id": 12345,
	 *                      "DeploymentType": "SOMEIP",
	 *                      "Events":
	 *                              [
	 *                                   {
	 *                                      "Name": "engine_state",
	 *                                      "TypeRef": "engine_state_enum"
	 *                                   },
	 *                                   {
	 *                                      "Name": "engine_temperature",
	 *                                      "TypeRef": "temperature_type"
	 *                                   }
	 *                              ],
	 *                      "Methods":
	 *                              [
	 *                                   {
	 *                                        "Name": "ignition_request",
	 *                                        "Parameters":
	 *                                              [
	 *                                                    {
	 *                                                        "Name": "door",
	 *                                                        "TypeRef": "door_id_enum",
	 *                                                        "Direction": "IN"
	 *                                                    }
	 *                                              ]
	 *                                   }
	 *                              ]
	 *                   }
	 *                   // more items
	 *                 ]
	 */
	private void mergeServiceInterfaceSectionInfoFromFiles () {
		// Same pattern as the data type merge: package, file and namespace follow first-file-only
		// rules, and defaults are filled after the loop.
		Map lvServiceSectionInfo = this.ivModelSectionInfo.ServiceSection as Map

		// Must run after mergeDataTypeSectionInfoFromFiles, because the verification below looks
		// up every event, field and parameter type in the data type catalogue.
		this.ivListOfFoundConfigFilesInfo.each { Map lvFileInfo ->
			if ((lvFileInfo.InfoMapRef as Map).containsKey(lvServiceSectionInfo.JsonFileSectionTag)) {
				// Get the Service Section config information
				Map lvServiceConfigInfo = lvFileInfo.InfoMapRef."${lvServiceSectionInfo.JsonFileSectionTag}" as Map

				// Add this file to the list of files from where to fetch Service Interface Config info
				(lvServiceSectionInfo.ListOfFiles as List).add (lvFileInfo.FileAbsolutePath)

				// From the first Service Location config load start path and file name and namespace if existing.
				if (lvServiceConfigInfo.containsKey ("Package")) {
					// A second file with a Package tag throws, whatever its value.
					if (this.ivServiceInterfaceCatalogue.arxmlStartPkgPathToUse != null) {
						throw new Exception ("ConfigurationFileHandler.mergeServiceInterfaceSectionInfoFromFiles: " +
									"Service default PackagePath defined more than one time. " +
									"Can't merge. File = ${lvFileInfo.FileAbsolutePath}, Package value = ${lvServiceConfigInfo.Package}")
					}
					// First time
					this.ivServiceInterfaceCatalogue.arxmlStartPkgPathToUse = lvServiceConfigInfo.Package
				}

				// File, and DefaultNamespace below, follow the same first-file-only rule.
				if (lvServiceConfigInfo.containsKey ("File")) {
					if (this.ivServiceInterfaceCatalogue.arxmlFilenameToUse != null) {
						throw new Exception ("ConfigurationFileHandler.mergeServiceInterfaceSectionInfoFromFiles: " +
									"Service default file defined more than one time. " +
									"Can't merge. File = ${lvFileInfo.FileAbsolutePath}, File value = ${lvServiceConfigInfo.File}")
					}
					// First time
					this.ivServiceInterfaceCatalogue.arxmlFilenameToUse = lvServiceConfigInfo.File
				}

				if (lvServiceConfigInfo.containsKey ("DefaultNamespace")) {
					if (this.ivServiceInterfaceCatalogue.namespaceToUse != null) {
						throw new Exception ("ConfigurationFileHandler.mergeServiceInterfaceSectionInfoFromFiles: " +
									"Service default namespace defined more than one time. " +
									"Can't merge. File = ${lvFileInfo.FileAbsolutePath}, File value = ${lvServiceConfigInfo.DefaultNamespace}")
					}
					// First time
					this.ivServiceInterfaceCatalogue.namespaceToUse = lvServiceConfigInfo.DefaultNamespace
				}

				// A service section without ServiceInterfaces still adds its file to ListOfFiles
				// and may set the package, file and namespace.
				if (lvServiceConfigInfo.containsKey ("ServiceInterfaces")) {
					// Interfaces are created in file order and list order, which is also the order
					// in which interfaces lacking an Id draw from the counters.
					lvServiceConfigInfo.ServiceInterfaces.each { Map lvServIfConfigItem ->
						MbServiceInterface lvNewServiceInterface = new MbServiceInterface (lvServIfConfigItem.Name as String)

						// Summarize and put some values extracted from json file directly into the service interface object
						verifyServiceInterfaceConfigInfoAndExtractData (lvServIfConfigItem, lvNewServiceInterface)

						// The raw item and the values extracted by the verification are both on
						// the object before createBuilderParamMap runs, and only then is it added
						// to the catalogue.
						lvNewServiceInterface.jsonConfigItem = lvServIfConfigItem
						lvNewServiceInterface.createBuilderParamMap ()
						this.ivServiceInterfaceCatalogue.addServiceInterface (lvNewServiceInterface)
					}
				}
			}
		}

		//
		// Post-step to fill defaults into the service interface catalogue settings
		//
		if (this.ivServiceInterfaceCatalogue.arxmlStartPkgPathToUse == null) {
			// Filled after the loop for the same reason as in the data type merge.
			this.ivServiceInterfaceCatalogue.arxmlStartPkgPathToUse = this.ivModelSectionInfo.CommonSection.ServiceInterfaceDefaultPackagePath
		}
		if (this.ivServiceInterfaceCatalogue.arxmlFilenameToUse == null) {
			this.ivServiceInterfaceCatalogue.arxmlFilenameToUse = this.ivModelSectionInfo.CommonSection.ServiceInterfaceDefaultFilename
		}
		if (this.ivServiceInterfaceCatalogue.namespaceToUse == null) {
			this.ivServiceInterfaceCatalogue.namespaceToUse = this.ivModelSectionInfo.CommonSection.ServiceInterfaceDefaultNamespace
		}
	}

	/**
	 * Verifies correctness of Service Interface configuration and throws exception if not fulfilled.
	 *
	 * @param pvServIfConfigMap 	A Service Interface JSON configuration map as mentioned in the method notes above
	 * @param pvServIfObj 			A Service Interface Object created by parsing the configuration map
	 * @throws java.lang.Exception 	Exception thrown if the configuration is incomplete or contains erroneous information.
	 */
	private void verifyServiceInterfaceConfigInfoAndExtractData (Map pvServIfConfigMap, MbServiceInterface pvServIfObj) {
		// Collects the names of all events; the list is stored on the object even when empty.
		List lvEventGrpList = []
		// Collects only the names of fields whose HasNotifier value is true.
		List lvFieldEventGrpList = []

		// Events, Fields and Methods are each optional; an interface with none of them passes
		// these checks.
		if (pvServIfConfigMap.containsKey('Events')) {
			(pvServIfConfigMap.Events as List).each { Map lvEventConfigItem ->

				if (!lvEventConfigItem.containsKey('Name')) {
					throw new Exception ("ConfigurationFileHandler.verifyServiceInterfaceConfigInfoAndExtractData: " +
							"An event is not correctly configured. Missing the tag Name. " +
							"ServiceInterface = ${pvServIfObj.interfaceName}")
				}
				// Name and TypeRef are both required for an event; the name is used here only for
				// the event group list and messages.
				if (!lvEventConfigItem.containsKey('TypeRef')) {
					throw new Exception ("ConfigurationFileHandler.verifyServiceInterfaceConfigInfoAndExtractData: " +
							"An event is not correctly configured. Missing the tag TypeRef. " +
							"ServiceInterface = ${pvServIfObj.interfaceName}")
				}
				// The type must already be in the catalogue, built in or configured in any file; a
				// lookup result that is null or otherwise false in Groovy counts as missing.
				if (!this.ivDataTypeCatalogue.findDataType (lvEventConfigItem.TypeRef as String)) {
					throw new Exception ("ConfigurationFileHandler.verifyServiceInterfaceConfigInfoAndExtractData: " +
							"The type provided for an event doesn't exist. " +
							"ServiceInterface = ${pvServIfObj.interfaceName}, EventName = ${lvEventConfigItem.Name}, " +
							"TypeRef = ${lvEventConfigItem.TypeRef}")
				}

				// Events are listed by name in JSON order; duplicate names are not filtered.
				lvEventGrpList.add(lvEventConfigItem.Name as String)
			}
		}

		// Fields get the same Name and TypeRef checks as events, plus three required flags.
		if (pvServIfConfigMap.containsKey('Fields')) {
			(pvServIfConfigMap.Fields as List).each { Map lvFieldConfigItem ->

				if (!lvFieldConfigItem.containsKey('Name')) {
					throw new Exception ("ConfigurationFileHandler.verifyServiceInterfaceConfigInfoAndExtractData: " +
							"A field is not correctly configured. Missing the tag Name tag. " +
							"ServiceInterface = ${pvServIfObj.interfaceName}")
				}
				if (!lvFieldConfigItem.containsKey('TypeRef')) {
					throw new Exception ("ConfigurationFileHandler.verifyServiceInterfaceConfigInfoAndExtractData: " +
							"A field is not correctly configured. Missing the TypeRef tag. " +
							"ServiceInterface = ${pvServIfObj.interfaceName}")
				}
				// The field type is looked up in the catalogue the same way as for events.
				if (!this.ivDataTypeCatalogue.findDataType (lvFieldConfigItem.TypeRef as String)) {
					throw new Exception ("ConfigurationFileHandler.verifyServiceInterfaceConfigInfoAndExtractData: " +
							"The type provided for a field doesn't exist. " +
							"ServiceInterface = ${pvServIfObj.interfaceName}, FieldName = ${lvFieldConfigItem.Name}, " +
							"FieldType = ${lvFieldConfigItem.TypeRef}")
				}
				// All three flags must be present; their values are not validated, and only
				// HasNotifier is read below.
				if (    !(lvFieldConfigItem.containsKey('HasGetter') && 
						  lvFieldConfigItem.containsKey('HasSetter') && 
						  lvFieldConfigItem.containsKey('HasNotifier')
						 )
					) {

					throw new Exception ("ConfigurationFileHandler.verifyServiceInterfaceConfigInfoAndExtractData: " +
							"HasGetter, HasSetter or HasNotifier is missing for a Field. " +
							"All three must exist and have a value." +
							" ServiceInterface = ${pvServIfObj.interfaceName}, FieldName = ${lvFieldConfigItem.Name}")
				}

				// Cast with Groovy truth: a JSON true adds the field name to the field event
				// group, while false or null leaves it out.
				if (lvFieldConfigItem.HasNotifier as Boolean) {
					lvFieldEventGrpList.add(lvFieldConfigItem.Name as String)
				}
			}
		}

		// Methods need a Name; Parameters are optional, so a method without arguments passes.
		if (pvServIfConfigMap.containsKey('Methods')) {
			(pvServIfConfigMap.Methods as List).each { Map lvMethodConfigItem ->

				if (!lvMethodConfigItem.containsKey('Name')) {
					throw new Exception ("ConfigurationFileHandler.verifyServiceInterfaceConfigInfoAndExtractData: " +
							"A method is not correctly configured. Missing the tag Name tag. " +
							"ServiceInterface = ${pvServIfObj.interfaceName}")
				}

				if (lvMethodConfigItem.containsKey('Parameters')) {
					(lvMethodConfigItem.Parameters as List).each { Map lvParamConfigItem ->

						if (!lvParamConfigItem.containsKey('Name')) {
							// Each parameter needs a Name, a known type and a Direction, checked
							// in that order.
							throw new Exception ("ConfigurationFileHandler.verifyServiceInterfaceConfigInfoAndExtractData: " +
									"A method parameter is not correctly configured. Missing the parameter Name tag. " +
									"ServiceInterface = ${pvServIfObj.interfaceName}, MethodName = ${lvMethodConfigItem.Name}")
						}
						// TypeRef presence is not tested first; whatever value the parameter has
						// goes straight to the catalogue lookup.
						if (!this.ivDataTypeCatalogue.findDataType (lvParamConfigItem.TypeRef as String)) {
							throw new Exception ("ConfigurationFileHandler.verifyServiceInterfaceConfigInfoAndExtractData: " +
									"The type provided for a method parameter doesn't exist. " +
									"ServiceInterface = ${pvServIfObj.interfaceName}, MethodName = ${lvMethodConfigItem.Name}, " +
									"ParamName = ${lvParamConfigItem.Name}, ParamType = ${lvParamConfigItem.TypeRef}")
						}
						// Direction must be present and then one of IN, OUT or INOUT, compared
						// case-sensitively, so 'in' throws.
						if (!lvParamConfigItem.containsKey('Direction')) {
							throw new Exception ("ConfigurationFileHandler.verifyServiceInterfaceConfigInfoAndExtractData: " +
									"A method parameter is not correctly configured. Missing the Direction tag. " +
									"ServiceInterface = ${pvServIfObj.interfaceName}, MethodName = ${lvMethodConfigItem.Name}, " +
									"ParamName = ${lvParamConfigItem.Name}")
						}

						String lvDirection = lvParamConfigItem.Direction as String
						if (!(lvDirection == 'IN' || lvDirection == 'OUT' || lvDirection == 'INOUT')) {
							throw new Exception ("ConfigurationFileHandler.verifyServiceInterfaceConfigInfoAndExtractData: " +
									"An unsupported value for a parameter Direction tag was configured for a service interface method. " +
									"ServiceInterface = ${pvServIfObj.interfaceName}, MethodName = ${lvMethodConfigItem.Name}," +
									"ParamName = ${lvParamConfigItem.Name}")
						}
					}
				}
			}
		}

		// Add the collected event group information - could be empty lists
		pvServIfObj.eventsInEventGrp = lvEventGrpList
		pvServIfObj.fieldsInEventGrp = lvFieldEventGrpList

		// Check the deployment type and set to default if missing
		if (pvServIfConfigMap.containsKey("DeploymentType")) {
			// An explicit DeploymentType must be exactly SOMEIP or IPC; otherwise the default from
			// the target system info applies, which the deployment merge may already have
			// replaced, the reason that merge runs first.
			String lvDeployType = pvServIfConfigMap.DeploymentType as String
			if (lvDeployType != 'SOMEIP' && lvDeployType != 'IPC') {
				throw new Exception ("ConfigurationFileHandler.verifyServiceInterfaceConfigInfoAndExtractData: " +
						"An unsupported value for the deployment type was configured for a service interface. " +
						"ServiceInterface = ${pvServIfObj.interfaceName}, Configured value = ${lvDeployType}")
			}
			pvServIfObj.deploymentType = lvDeployType
		} else {
			pvServIfObj.deploymentType = this.ivTargetSystemInfo.defaultDeploymentType
		}

		// Check if an id tag exist and extract that value and add it to the service interface object
		if (pvServIfConfigMap.containsKey("Id")) {
			// Use the id as configured for the service interface
			pvServIfObj.serviceInterfaceIdentity = pvServIfConfigMap.Id as Integer
		} else {
			// Interfaces without an Id take the next value of the counter for their type,
			// post-incremented: with a SOME/IP start of 100, the first two such SOMEIP interfaces
			// get 100 and 101. Configured Ids advance neither counter and are not compared with
			// automatic ones.
			if (pvServIfObj.deploymentType == "SOMEIP") {
				pvServIfObj.serviceInterfaceIdentity = this.ivSomeipServiceInterfaceIdCounter++
			} else {
				// An explicit type reaching here is IPC; a default type from the target system
				// info also lands here whenever it is not SOMEIP.
				pvServIfObj.serviceInterfaceIdentity = this.ivIpcServiceInterfaceIdCounter++
			}
		}

		// If existing, store the specified version of the Service Interface (major and minor version)
		if (pvServIfConfigMap.containsKey ("Version")) {
			// A present but empty Version throws; an absent Version leaves the version fields as
			// the object initialises them.
			if ((pvServIfConfigMap.Version as String).size() > 0) {
				// tokenize drops empty tokens: '1.1' gives ['1','1'], and '1..2' also yields two
				// tokens and passes as major 1, minor 2.
				List lvVersionToken = (pvServIfConfigMap.Version as String).tokenize ('.')
				// Anything other than exactly two tokens throws, so '1' and '1.2.3' are rejected;
				// this message carries only the method name.
				if (lvVersionToken.size() != 2) {
					throw new Exception ("ConfigurationFileHandler.verifyServiceInterfaceConfigInfoAndExtractData: ")
				} else {
					// Each token must be an integer string; toInteger throws for a version such as
					// 'a.b'.
					pvServIfObj.majorVersion = lvVersionToken [0].toInteger()
					pvServIfObj.minorVersion = lvVersionToken [1].toInteger()
				}
			} else {
				throw new Exception ("ConfigurationFileHandler.verifyServiceInterfaceConfigInfoAndExtractData: " +
						"Service version tag includes an empty string. Needs a value. " +
						"ServiceInterface = ${pvServIfObj.interfaceName}")
			}
		}
	}

	/**
	 * Merges together information for all Executables found in all JSON configuration files.
	 * Each configured executable is created and added to the default application, together with
	 * the information of its provided and required ports:
	 *
	 * 			[
	 *     		"Name"									:	String
	 *     		"ProvidedPorts"								:	List<Map>
	 *     				[
	 *  					"Name"									:	String
	 *  					"ServiceInterfaceRef"					:	String (from Service Interface Catalogue)
	 *     				]
	 *     		"RequiredPorts"								:	List<Map>
	 *     				[
	 *  					"Name"									:	String
	 *  					"ServiceInterfaceRef"					:	String (from Service Interface Catalogue)
	 *     				]
	 *     	]
	 */
	private void mergeExecutableSectionInfoFromFiles () {
		// Must run after the service merge, because every port's ServiceInterfaceRef is checked
		// against the service interface catalogue.
		Map lvExecutableSectionInfo = this.ivModelSectionInfo.ExecutableSection as Map
        // Provided ports are numbered from serviceInstanceIdStart, read after the deployment merge
        // may have changed it; the count runs across all files and executables, e.g. start 1 with
        // A providing p1 and p2 and B providing p3 gives 1, 2 and 3.
        Integer lvServiceInstanceIdCount = getTargetSystemInformation().serviceInstanceIdStart

        this.ivListOfFoundConfigFilesInfo.each { Map lvFileInfo ->
            if ((lvFileInfo.InfoMapRef as Map).containsKey(lvExecutableSectionInfo.JsonFileSectionTag)) {
                // Get the Executable config information
                Map lvExecutableConfigInfo = lvFileInfo.InfoMapRef."${lvExecutableSectionInfo.JsonFileSectionTag}" as Map

                // The default application is created on first need; whichever merge step runs
                // first creates it and the others reuse it.
                if (this.ivDefaultApplication == null) {
                    // The name comes from CommonSection; every executable from every file goes
                    // into this one application.
                    MbApplication lvNewApplication = new MbApplication (this.ivModelSectionInfo.CommonSection.DefaultApplicationName as String)
                    this.ivApplicationCatalogue.addApplication(lvNewApplication)
                    this.ivDefaultApplication = lvNewApplication
                }

                // Add this file to the list of files from where to fetch Executable Config info
                (lvExecutableSectionInfo.ListOfFiles as List).add (lvFileInfo.FileAbsolutePath)

                // From the Executable config load start path and file name if existing.
                if (lvExecutableConfigInfo.containsKey ("Package")) {
                    // Only one file with an executable section may carry Package or File; the design
                    // defaults are filled after the loop, so only a second such tag finds the value
                    // already set and these checks throw.
                    if (this.ivDefaultApplication.arxmlApplicDesignStartPkgPathToUse != null) {
                        throw new Exception ("ConfigurationFileHandler.mergeExecutableSectionInfoFromFiles: " +
                                    "Design PackagePath defined more than one time. " +
                                    "Can't merge. File = ${lvFileInfo.FileAbsolutePath}, Package value = ${lvExecutableConfigInfo.Package}")
                    }
                    // First time
                    this.ivDefaultApplication.arxmlApplicDesignStartPkgPathToUse = lvExecutableConfigInfo.Package
                }

                // Same one-file rule as Package above.
                if (lvExecutableConfigInfo.containsKey ("File")) {
                    if (this.ivDefaultApplication.arxmlApplicDesignFilenameToUse != null) {
                        throw new Exception ("ConfigurationFileHandler.mergeExecutableSectionInfoFromFiles: " +
                                    "Design default file defined more than one time. " +
                                    "Can't merge. File = ${lvFileInfo.FileAbsolutePath}, File value = ${lvExecutableConfigInfo.File}")
                    }
                    // First time
                    this.ivDefaultApplication.arxmlApplicDesignFilenameToUse = lvExecutableConfigInfo.File
                }

                // Executables are added in file and list order; their names are what connections
                // later use to find them.
                if (lvExecutableConfigInfo.containsKey ("Executables")) {
                    (lvExecutableConfigInfo.Executables as List).each { Map lvExecutableConfigItem ->
                        MbExecutable lvNewExecutable = new MbExecutable (lvExecutableConfigItem.Name as String)
                        // The executable is added before its ports are checked; a bad port throws
                        // and aborts the whole preparation anyway.
                        this.ivDefaultApplication.addExecutable (lvNewExecutable)
                        lvNewExecutable.jsonConfigItem = lvExecutableConfigItem

                        // Gather all information that is particual to executable providing/requiring interfaces
                        if (lvExecutableConfigItem.containsKey("ProvidedPorts")) {
                            (lvExecutableConfigItem.ProvidedPorts as List).each { Map lvPortItem ->
                                if (lvPortItem.containsKey("Name")) {
                                    // A provided port needs a non-empty Name and a
                                    // ServiceInterfaceRef naming a catalogue interface; once
                                    // validated it is stored in pportAdditionalInfo keyed by its
                                    // name with the next instance id, so a repeated name in one
                                    // executable replaces the earlier entry but still consumes an
                                    // id.
                                    if (!(lvPortItem.Name as String).empty) {
                                        if (lvPortItem.containsKey ("ServiceInterfaceRef")) {
                                            // Verify existance in the Catalogue
                                            if (!this.ivServiceInterfaceCatalogue.interfaceList.find {
                                                    // Matching is an exact comparison of interfaceName
                                                    // with the reference string.
                                                    it.interfaceName == (lvPortItem.ServiceInterfaceRef as String)
                                            }) {
                                                throw new Exception ("ConfigurationFileHandler.mergeExecutableSectionInfoFromFiles: " +
                                                    "Service reference provided for an Excecutable port does not exist in the Service Catalogue. " +
                                                    "Executable name = ${lvExecutableConfigItem.Name}, PortName = ${lvPortItem.Name}, " +
                                                    "Provided ServiceInterfaceRef = ${lvPortItem.ServiceInterfaceRef}")
                                            }
                                        } else {
                                            throw new Exception ("ConfigurationFileHandler.mergeExecutableSectionInfoFromFiles: " +
                                                    "A provided port definition for an Executable is missing the ServiceInterfaceRef tag. " +
                                                    "ServiceInterfaceRef is a required tag. " +
                                                    "Executable name = ${lvExecutableConfigItem.Name}, PortName = ${lvPortItem.Name}")
                                        }
                                    } else {
                                        throw new Exception ("ConfigurationFileHandler.mergeExecutableSectionInfoFromFiles: " +
                                            "A provided port definition for Executable has an empty Name tag. " +
                                            "Executable name = ${lvExecutableConfigItem.Name}")
                                    }
                                } else {
                                    throw new Exception ("ConfigurationFileHandler.mergeExecutableSectionInfoFromFiles: " +
                                    "A provided port definition for Executable is missing the Name tag. " +
                                    "Name is a required tag. Executable name = ${lvExecutableConfigItem.Name}")
                                }

                                // Store the information
                                lvNewExecutable.pportAdditionalInfo."${lvPortItem.Name}" = [ServiceInterfaceRef : lvPortItem.ServiceInterfaceRef, ServiceInstanceId : (lvServiceInstanceIdCount++)]
                            }
                        }

                        // Required ports get the same checks but store the placeholder ALL as
                        // ServiceInstanceId, which the connection step replaces only when it
                        // resolves a single provider.
                        if (lvExecutableConfigItem.containsKey("RequiredPorts")) {
                            (lvExecutableConfigItem.RequiredPorts as List).each { Map lvPortItem ->
                                if (lvPortItem.containsKey("Name")) {
                                    if (!(lvPortItem.Name as String).empty) {
                                        if (lvPortItem.containsKey ("ServiceInterfaceRef")) {
                                            // Verify existance in the Catalogue
                                            if (!this.ivServiceInterfaceCatalogue.interfaceList.find {
                                                // Same exact-name lookup as for provided ports.
                                                it.interfaceName == (lvPortItem.ServiceInterfaceRef as String)
                                            }) {
                                                throw new Exception ("ConfigurationFileHandler.mergeExecutableSectionInfoFromFiles: " +
                                                    "Service reference provided for an Excecutable port does not exist in the Service Catalogue. " +
                                                    "Executable name = ${lvExecutableConfigItem.Name}, PortName = ${lvPortItem.Name}, " +
                                                    "Provided ServiceInterfaceRef = ${lvPortItem.ServiceInterfaceRef}")
                                            }
                                        } else {
                                            throw new Exception ("ConfigurationFileHandler.mergeExecutableSectionInfoFromFiles: " +
                                                    "A required port definition for an Executable is missing the ServiceInterfaceRef tag. " +
                                                    "ServiceInterfaceRef is a required tag. " +
                                                    "Executable name = ${lvExecutableConfigItem.Name}, PortName = ${lvPortItem.Name}")
                                        }
                                    } else {
                                        throw new Exception ("ConfigurationFileHandler.mergeExecutableSectionInfoFromFiles: " +
                                            "A required port definition for Executable has an empty Name tag. " +
                                            "Executable name = ${lvExecutableConfigItem.Name}")
                                    }
                                } else {
                                    throw new Exception ("ConfigurationFileHandler.mergeExecutableSectionInfoFromFiles: " +
                                    "A required port definition for Executable is missing the Name tag. " +
                                    "Name is a required tag. Executable name = ${lvExecutableConfigItem.Name}")
                                }

                                // Store the information
                                lvNewExecutable.rportAdditionalInfo."${lvPortItem.Name}" = [ServiceInterfaceRef : lvPortItem.ServiceInterfaceRef, ServiceInstanceId : "ALL"]
                            }
                        }
                    }
                }
            }
        }

        // Add some common data as defaults if missing, once all files were merged; the
        // application exists as soon as any file was scanned.
        if (this.ivDefaultApplication != null) {
            if (this.ivDefaultApplication.arxmlApplicDesignStartPkgPathToUse == null) {
                this.ivDefaultApplication.arxmlApplicDesignStartPkgPathToUse = this.ivModelSectionInfo.CommonSection.ApplicationDesignDefaultPackagePath
            }
            if (this.ivDefaultApplication.arxmlApplicDesignFilenameToUse == null) {
                this.ivDefaultApplication.arxmlApplicDesignFilenameToUse = this.ivModelSectionInfo.CommonSection.ApplicationDesignDefaultFilename
            }
        }
	}

	/**
	 * Merges together information from all connection definitions.
	 * Each valid connection is added to the connection list of the default application.
	 */
	private void mergeConnectionsInfoFromFiles () {
		// Connections are read from the executable section of each file, so they may sit in any
		// file that has one, not only the file declaring the executables they reference.
		Map lvExecutableSectionInfo = this.ivModelSectionInfo.ExecutableSection as Map
         // Access Target System Information (for hist of free identities)
        int lvServiceInstanceIdCount = getTargetSystemInformation().serviceInstanceIdStart

		// Runs after the executable merge and the sufficiency check, so the default application
		// and every executable a connection may reference already exist.
		this.ivListOfFoundConfigFilesInfo.each { Map lvFileInfo ->
			if ((lvFileInfo.InfoMapRef as Map).containsKey(lvExecutableSectionInfo.JsonFileSectionTag)) {
				// Get the Executable config information
				Map lvExecutableConfigInfo = lvFileInfo.InfoMapRef."${lvExecutableSectionInfo.JsonFileSectionTag}" as Map

				// A file may carry Connections without Executables or the reverse; a file without
				// Connections adds nothing here.
				if (lvExecutableConfigInfo.containsKey ("Connections")) {
					// Each connection is checked and added before the next one, so later checks
					// see every connection accepted so far, in file order.
					lvExecutableConfigInfo.Connections.each {
						Map lvConnectionConfigItem ->
						MbExecutable lvConsumerExecutable = null, lvProviderExecutable = null

						// Provider and Consumer are both mandatory and each needs ExecutableRef
						// and PortRef; the Provider tags are checked before the Consumer is even
						// looked at.
						if (lvConnectionConfigItem.containsKey("Provider")) {
							// Verify the provider information
							if (!(lvConnectionConfigItem.Provider as Map).containsKey("ExecutableRef")) {
								throw new Exception ("ConfigurationFileHandler.calculateConnectionFromConfigData: " +
										"A connection definition exists that does not contain an ExecutableRef tag for a Provider. This tag is mandatory")
							}
							if (!(lvConnectionConfigItem.Provider as Map).containsKey("PortRef")) {
								throw new Exception ("ConfigurationFileHandler.calculateConnectionFromConfigData: " +
										"A connection definition exists that does not contain an PortRef tag for a Provider. This tag is mandatory")
							}

							if (lvConnectionConfigItem.containsKey("Consumer")) {
								// Verify the Consumer information
								if (!(lvConnectionConfigItem.Consumer as Map).containsKey("ExecutableRef")) {
									throw new Exception ("ConfigurationFileHandler.calculateConnectionFromConfigData: " +
											"A connection definition exists that does not contain an ExecutableRef tag for a Consumer. This tag is mandatory")
								}
								if (!(lvConnectionConfigItem.Consumer as Map).containsKey("PortRef")) {
									throw new Exception ("ConfigurationFileHandler.calculateConnectionFromConfigData: " +
											"A connection definition exists that does not contain an PortRef tag for a Consumer. " +
											"This tag is mandatory. Consumer ExecutableRef = ${lvConnectionConfigItem.Consumer.ExecutableRef}")
								}

								// Extract logical RPort information
								lvConsumerExecutable = this.ivDefaultApplication.findExecutable (lvConnectionConfigItem.Consumer.ExecutableRef as String)
                                // Executables are looked up by name in the default application
                                // across all files; an unknown name throws.
                                if (!lvConsumerExecutable) {
                                    throw new Exception ("ConfigurationFileHandler.calculateConnectionFromConfigData: " +
                                            "Found a connection where the ExecutableRef given for a Consumer does " +
                                            "not exist. ExecutableRef = ${lvConnectionConfigItem.Consumer.ExecutableRef}")
                                }

								// Extract logical PPort information
								lvProviderExecutable = this.ivDefaultApplication.findExecutable (lvConnectionConfigItem.Provider.ExecutableRef as String)
                                // The provider executable is resolved the same way.
                                if (!lvProviderExecutable) {
                                    throw new Exception ("ConfigurationFileHandler.calculateConnectionFromConfigData: " +
                                            "Found a connection where the ExecutableRef given for a Provider does " +
                                            "not exist. ExecutableRef = ${lvConnectionConfigItem.Provider.ExecutableRef}")
                                }

								// Verify that provider is not consumer
								if (lvConsumerExecutable.executableName == lvProviderExecutable.executableName) {
                                    // A connection must join two different executables; they are
                                    // compared by executableName.
                                    throw new Exception ("ConfigurationFileHandler.calculateConnectionFromConfigData: " +
                                            "Found a connection where the Provider and Consumer has the same ExecutableRef. " +
											"This is not allowed. An ExecutableRef can not connect with it self. " +
											"ExecutableRef = ${lvConsumerExecutable.executableName}")
								}

								// Verify that the expected interfaces do exist at both ends
								if (!lvConsumerExecutable.containConsumerPort(lvConnectionConfigItem.Consumer.PortRef as String)) {
									// The consumer executable must accept the PortRef through
									// containConsumerPort, and the provider through
									// containProviderPort below.
									throw new Exception ("ConfigurationFileHandler.mergeConnectionsInfoFromFiles: " +
											"Consumer ExecutableRef does not contain given port. " +
											"ExecutableRef = ${lvConsumerExecutable.executableName}, PortRef = ${lvConnectionConfigItem.Consumer.PortRef}")
								}
								if (!lvProviderExecutable.containProviderPort(lvConnectionConfigItem.Provider.PortRef as String)) {
									throw new Exception ("ConfigurationFileHandler.mergeConnectionsInfoFromFiles: " +
											"Provider ExecutableRef does not contain given port. " +
											"ExecutableRef = ${lvProviderExecutable.executableName}, PortRef = ${lvConnectionConfigItem.Provider.PortRef}")
								}

								// Compare interfaces if they are the same for the two connecting ports
								String lvProviderServiceInterfaceRef = lvProviderExecutable.getPPortServiceInterfaceRef(lvConnectionConfigItem.Provider.PortRef as String)
								String lvConsumerServiceInterfaceRef = lvConsumerExecutable.getRPortServiceInterfaceRef(lvConnectionConfigItem.Consumer.PortRef as String)
								// Both ports must carry the same service interface reference; e.g.
								// a consumer port on engine_state cannot join a provider port on
								// another interface.
								if (lvProviderServiceInterfaceRef != lvConsumerServiceInterfaceRef) {
									throw new Exception ("ConfigurationFileHandler.mergeConnectionsInfoFromFiles: " +
											"Found a connection where the Provider and Consumer ports have different service interfaces. " +
											"This is not allowed. " +
											"Consumer.ExecutableRef = ${lvConsumerExecutable.executableName}, " +
											"Consumer.Port = ${lvConnectionConfigItem.Consumer.PortRef}, " +
											"Provider.ExecutableRef = ${lvProviderExecutable.executableName}, " +
											"Provider.Port = ${lvConnectionConfigItem.Provider.PortRef}")
								}

								// Check that this connection is not a duplicate of an existing one
								MbConnection lvNewConnection = new MbConnection (lvConsumerExecutable, lvConnectionConfigItem.Consumer.PortRef, lvProviderExecutable, lvConnectionConfigItem.Provider.PortRef)
								// Duplicates are judged by the application's isDuplicateConnection
								// against the connections already added, so repeats within one
								// file or across files both throw.
								if (this.ivDefaultApplication.isDuplicateConnection (lvNewConnection)) {
									throw new Exception ("ConfigurationFileHandler.mergeConnectionsInfoFromFiles: " +
											"Found a duplicate connection definition. This is not allowed. " +
											"Consumer.ExecutableRef = ${lvNewConnection.consumerExecutable.executableName}, " +
											"Consumer.Port = ${lvNewConnection.consumerPort}, " +
											"Provider.ExecutableRef = ${lvNewConnection.providerExecutable.executableName}, " +
											"Provider.Port = ${lvNewConnection.providerPort}")
								}

								// All is OK, add the seen connection into the list of connections.
								this.ivDefaultApplication.connectionList.add(lvNewConnection)
							} else {
								throw new Exception ("ConfigurationFileHandler.calculateConnectionFromConfigData: " +
										"Found a connection definition that miss a Consumer tag. This tag is mandatory.")
							}
						} else {
							throw new Exception ("ConfigurationFileHandler.calculateConnectionFromConfigData: Found a " +
									"connection definition that miss a Provider tag. This tag is mandatory.")
						}
					}
				}
			}
		}
	}

	/**
	 * Merge together information about the deployment existant in the JSON configuration files.
	 * Performs a free identity allocation for the model if not fixed through data in the JSON configuration.
	 * The method is fully populating the arxml section of the MBApplication object.
	 */
	private void mergeDeploymentSectionInfoFromFiles () {
		// Tracks whether a deployment section was already seen; the section is system-wide and may
		// appear in one file only.
		Boolean lvFoundDeploymentSection = false

		// A reference into ivModelSectionInfo, as in the other merge methods, so ListOfFiles below
		// updates the shared map.
		Map lvDeploymentSectionInfo = this.ivModelSectionInfo.DeploymentSection as Map

		// Runs first in prepareTheConfigurationInformation: it may replace the id start values,
		// reseed the counters and set the default deployment type that the service merge relies
		// on.
		this.ivListOfFoundConfigFilesInfo.each { Map lvFileInfo ->
			if ((lvFileInfo.InfoMapRef as Map).containsKey(lvDeploymentSectionInfo.JsonFileSectionTag)) {
				// Get the Deployment config information
				Map lvDeploymentConfigInfo = lvFileInfo.InfoMapRef."${lvDeploymentSectionInfo.JsonFileSectionTag}" as Map

				// This may only be found once as it is overall system related
				if (!lvFoundDeploymentSection) {
					lvFoundDeploymentSection = true

					// Save the full deployment data into target system info for later use
					this.ivTargetSystemInfo.jsonConfigItem = lvDeploymentConfigInfo

					// Add this file to the list of files from where to fetch Deployment Config info
					(lvDeploymentSectionInfo.ListOfFiles as List).add (lvFileInfo.FileAbsolutePath)

					// At this stage default application must exist
                    if (this.ivDefaultApplication == null) {
                        // Creates the default application if no earlier file did, so the deploy
                        // paths below have an object to land on.
                        MbApplication lvNewApplication = new MbApplication (this.ivModelSectionInfo.CommonSection.DefaultApplicationName as String)
                        this.ivApplicationCatalogue.addApplication(lvNewApplication)
                        this.ivDefaultApplication = lvNewApplication
                    }

                    // find the package and the file and set them in the default application object, defaults if not found.
                    if (lvDeploymentConfigInfo.containsKey ("Package")) {
                        // No duplicate check is needed because the whole section is accepted only
                        // once; a missing Package or File falls back to CommonSection defaults.
                        this.ivDefaultApplication.arxmlApplicDeployStartPkgPathToUse = lvDeploymentConfigInfo.Package as String
                    } else {
                        this.ivDefaultApplication.arxmlApplicDeployStartPkgPathToUse = this.ivModelSectionInfo.CommonSection.DeploymentDefaultPackagePath
					}

					if (lvDeploymentConfigInfo.containsKey ("File")) {
                        this.ivDefaultApplication.arxmlApplicDeployFilenameToUse = lvDeploymentConfigInfo.File as String
                    } else {
                        this.ivDefaultApplication.arxmlApplicDeployFilenameToUse = this.ivModelSectionInfo.CommonSection.DeploymentDefaultFilename
					}

					// Handle Network Configuration
					if (lvDeploymentConfigInfo.containsKey ("NetworkConfig")) {
						// NetworkConfig is optional, but when present both UnicastIpAddress and
						// ServiceDiscoveryIpAddress are required; only UnicastNetworkMask may be
						// left out.
						Map lvNetworkConfig = lvDeploymentConfigInfo.NetworkConfig as Map
						if (lvNetworkConfig.containsKey("UnicastIpAddress")) {
							// The unicast address is stored as the TCP endpoint address.
							this.ivTargetSystemInfo.tcpEndpointAddress = lvNetworkConfig.UnicastIpAddress as String
						} else {
							throw new Exception ("ConfigurationFileHandler.mergeDeploymentSectionInfoFromFiles: " +
									"Missing UnicastIpAddress tag in the Network Configuration section. " +
									"UnicastIpAddress is mandatory and must be configured. File = ${lvFileInfo.FileAbsolutePath}")
						}
						if (lvNetworkConfig.containsKey("UnicastNetworkMask")) {
							this.ivTargetSystemInfo.tcpEndpointNetworkMask = lvNetworkConfig.UnicastNetworkMask as String
						}

						if (lvNetworkConfig.containsKey("ServiceDiscoveryIpAddress")) {
							// The service discovery address is stored as the UDP endpoint address.
							this.ivTargetSystemInfo.udpEndpointAddress = lvNetworkConfig.ServiceDiscoveryIpAddress as String
						} else {
							throw new Exception ("ConfigurationFileHandler.mergeDeploymentSectionInfoFromFiles: " +
									"Missing ServiceDiscoveryIpAddress tag in the Network Configuraiton section. " +
									"ServiceDiscoveryIpAddress is mandatory and must be configured. File = ${lvFileInfo.FileAbsolutePath}")
						}
					}

					// Handle Service Deployment Configuration
					if (lvDeploymentConfigInfo.containsKey ("ServiceDeploymentConfig")) {
						// Each start value is optional; only the keys present replace what the
						// target system info already holds.
						Map lvServiceDeployConfig = lvDeploymentConfigInfo.ServiceDeploymentConfig as Map

                        // A configured ServiceInterfaceIdStart replaces the SOME/IP start; SOMEIP
                        // interfaces without an Id then count up from it.
                        if (lvServiceDeployConfig.containsKey('ServiceInterfaceIdStart')) {
                            this.ivTargetSystemInfo.someipServiceInterfaceIdStart = lvServiceDeployConfig.ServiceInterfaceIdStart as Integer
                        }
                        // Reseeded even without the key, from the value the target system info
                        // already holds, so the counter equals the start value either way.
                        this.ivSomeipServiceInterfaceIdCounter = this.ivTargetSystemInfo.someipServiceInterfaceIdStart

                        // Replacing serviceInstanceIdStart also moves the first id the executable
                        // merge gives to provided ports.
                        if (lvServiceDeployConfig.containsKey('ServiceInstanceIdStart')) {
							this.ivTargetSystemInfo.serviceInstanceIdStart = lvServiceDeployConfig.ServiceInstanceIdStart as Integer
						}
                        // Same reseeding for the service instance counter.
                        this.ivServiceInstanceIdCounter = this.ivTargetSystemInfo.serviceInstanceIdStart

                        // IpcServiceInterfaceIdStart plays the same role for IPC interfaces and
                        // their counter.
                        if (lvServiceDeployConfig.containsKey('IpcServiceInterfaceIdStart')) {
							this.ivTargetSystemInfo.ipcServiceInterfaceIdStart = lvServiceDeployConfig.IpcServiceInterfaceIdStart as Integer
						}
                        this.ivIpcServiceInterfaceIdCounter = this.ivTargetSystemInfo.ipcServiceInterfaceIdStart

                        // The remaining start values are only stored on the target system info;
                        // nothing in this class reads them.
                        if (lvServiceDeployConfig.containsKey('IpcServiceDiscoveryDomainStart')) {
							this.ivTargetSystemInfo.ipcServiceDiscoveryDomainStart = lvServiceDeployConfig.IpcServiceDiscoveryDomainStart as Integer
						}

						if (lvServiceDeployConfig.containsKey('IpcServiceDiscoveryPortStart')) {
							this.ivTargetSystemInfo.ipcServiceDiscoveryPortStart = lvServiceDeployConfig.IpcServiceDiscoveryPortStart as Integer
						}

						if (lvServiceDeployConfig.containsKey('TcpPortStart')) {
							this.ivTargetSystemInfo.tcpPortStart = lvServiceDeployConfig.TcpPortStart as Integer
                        }

						if (lvServiceDeployConfig.containsKey('UdpPortStart')) {
							this.ivTargetSystemInfo.udpPortStart = lvServiceDeployConfig.UdpPortStart as Integer
						}

						// Must be exactly SOMEIP or IPC; it becomes the fallback for interfaces
						// without DeploymentType in the service merge.
						if (lvServiceDeployConfig.containsKey('DefaultDeploymentType')) {
							String lvDefaultDeployType = lvServiceDeployConfig.DefaultDeploymentType as String
							if (lvDefaultDeployType == 'SOMEIP' || lvDefaultDeployType == 'IPC') {
								this.ivTargetSystemInfo.defaultDeploymentType = lvDefaultDeployType
							} else {
								throw new Exception ("ConfigurationFileHandler.mergeDeploymentSectionInfoFromFiles: " +
									"An unsupported value for the default deployment type was provided. " +
									"Found value = ${lvDefaultDeployType}")
							}
						}
					}

					// process a specified global default log level if existing and valid
					if (lvDeploymentConfigInfo.containsKey("LoggingConfig")) {
						Map lvLoggingConfig = lvDeploymentConfigInfo.LoggingConfig as Map
						// LoggingLevel is optional; when present it must match one of the levels
						// below exactly, including case.
						if (lvLoggingConfig.containsKey("LoggingLevel")) {
							String lvLogLevelValue = lvLoggingConfig.LoggingLevel as String
							List lvAllowedLogLevels = ["FATAL", "ERROR", "WARN", "INFO", "DEBUG", "VERBOSE"]
							// find returns the matching level string, and since every listed level
							// is non-empty, Groovy truth treats any match as found.
							if (lvAllowedLogLevels.find { it == lvLogLevelValue }) {
								this.ivTargetSystemInfo.defaultLoggingLevel = lvLogLevelValue
							} else {
								throw new Exception ("ConfigurationFileHandler.mergeDeploymentSectionInfoFromFiles: " +
										"An unsupported value for the tag LoggingLevel was found in the " +
										"Deployment information. Found value = ${lvLogLevelValue}. " +
										"Allowed values: FATAL, ERROR, WARN, INFO, DEBUG, VERBOSE")
							}
						}
					}
				} else {
					// A second file with a deployment section throws, even if its content is
					// identical.
					throw new Exception ("ConfigurationFileHandler.mergeDeploymentSectionInfoFromFiles: " +
							"Deployment configuration section found in more than one file. " +
							"This is not allowed. The model builder expects the deployment information to be gathered in one file. " +
							"File = ${lvFileInfo.FileAbsolutePath}")
				}
			} else if (!lvFoundDeploymentSection) {
                //
                // As long as no deployment section was found we need to create a default version of the application
                // with the default deployment package path and file name.
                //
                if (this.ivDefaultApplication == null) {
                    // Files before the deployment file, or all files when none has one, take this
                    // branch and create the application if needed.
                    MbApplication lvNewApplication = new MbApplication (this.ivModelSectionInfo.CommonSection.DefaultApplicationName as String)
                    this.ivApplicationCatalogue.addApplication(lvNewApplication)
                    this.ivDefaultApplication = lvNewApplication
                }
                // Every such file writes the same CommonSection defaults; a deployment section
                // found later still overwrites them, while files after it skip this branch.
                this.ivDefaultApplication.arxmlApplicDeployStartPkgPathToUse = this.ivModelSectionInfo.CommonSection.DeploymentDefaultPackagePath
                this.ivDefaultApplication.arxmlApplicDeployFilenameToUse = this.ivModelSectionInfo.CommonSection.DeploymentDefaultFilename
            }
		}
	}


	/**
	 * Method for resolving the Service Instance id between two connecting ports based on the configured connection information
	 *
	 * @param pvCurrentApplication      Application object to be filled with Service Instance id information for Required ports
	 */
	private static void calculateConnectionFromConfigData (MbApplication pvCurrentApplication) {
	    // Derive Service Instance (FOR RPORTS) from Provider Executable Info.
        pvCurrentApplication.connectionList.each { MbConnection lvConnectionItem ->
            lvConnectionItem.consumerExecutable.rportAdditionalInfo."${lvConnectionItem.consumerPort}".ServiceInstanceId =
                    lvConnectionItem.providerExecutable.pportAdditionalInfo."${lvConnectionItem.providerPort}".ServiceInstanceId
        }

        // For all executables with ports that are found to be more than one connection. Set ServiceInstanceId to ALL (overwrite)
        pvCurrentApplication.connectionList.eachWithIndex { MbConnection lvTopConnectionItem, int lvTopIndex ->
            pvCurrentApplication.connectionList.eachWithIndex { MbConnection lvChildConnectionItem, int lvChildIndex ->
                if ((lvTopIndex != lvChildIndex) &&
                        (lvTopConnectionItem.consumerExecutable.executableName == lvChildConnectionItem.consumerExecutable.executableName) &&
                        (lvTopConnectionItem.consumerPort == lvChildConnectionItem.consumerPort)) {

                    // The pass above copied each provider port's ServiceInstanceId, an Integer,
                    // onto the consumer port, later connections overwriting earlier ones. This
                    // pass resets any consumer port named in two or more connections to ALL: if
                    // C.r joins P1.p with id 5 and P2.q with id 7, the first pass leaves 7 and
                    // this writes ALL.
                    lvChildConnectionItem.consumerExecutable.rportAdditionalInfo."${lvChildConnectionItem.consumerPort}".ServiceInstanceId = "ALL"
                }
            }
        }
    }

	/**
	 * Resolves the Service Instance id of the required ports in the supplied application object by
	 * comparing requiring and providing ports of different executables.
	 *
	 * @param pvCurrentApplication      Application object to be filled with Service Instance id information for Required ports
	 */
	private static void calculateConnectionsUsingAutoConnectAlgorithm (MbApplication pvCurrentApplication) {
        // Compare all existing RPorts with all PPorts from other executables to derive what interfaces are working.
        // If exactly one matching PPort is found, its ServiceInstanceId is used for the RPort.

        pvCurrentApplication.executableList.each { MbExecutable lvRPortExecutableLoopItem ->
            lvRPortExecutableLoopItem.rportAdditionalInfo.each { String lvRPortName, Map lvRPortInfo ->
                Integer lvFoundConnections = 0
                // Starts from ALL and counts provided ports on other executables with the same
                // ServiceInterfaceRef; ports on the required port's own executable are skipped.
                String lvServiceInstanceIdToUse = "ALL"

                // Every executable of the application is compared, including those declared in
                // other files.
                pvCurrentApplication.executableList.each { MbExecutable lvPPortExecutableLoopItem ->
                    if (lvRPortExecutableLoopItem.executableName != lvPPortExecutableLoopItem.executableName) {
                        // All provided ports of the other executable are scanned, so two matching
                        // ports on one provider count as two matches.
                        lvPPortExecutableLoopItem.pportAdditionalInfo.each { String lvPPortName, Map lvPPortInfo ->
                            if (lvPPortInfo.ServiceInterfaceRef == lvRPortInfo.ServiceInterfaceRef) {
                                lvFoundConnections++

                                if (lvFoundConnections == 1) {
                                    // The first match's id is kept as a string, unlike the Integer
                                    // stored by the configured-connection path.
                                    lvServiceInstanceIdToUse = lvPPortInfo.ServiceInstanceId.toString()
                                } else {
                                    // A second or later match resets the candidate to ALL; the
                                    // count check below decides whether anything is written.
                                    lvServiceInstanceIdToUse = "ALL"
                                }
                            }
                        }
                    }
                }

                // Only exactly one match writes the id: with B providing engine_state as id 3, a
                // required port on engine_state gets '3'; if C provides it too, the count is 2 and
                // the port keeps the ALL placeholder, as it does with no match.
                if (lvFoundConnections == 1) {
                    lvRPortInfo.ServiceInstanceId = lvServiceInstanceIdToUse
                }
            }
        }
    }
}
