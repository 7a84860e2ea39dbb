/*
 * Test helper: a small valid JSON configuration as a map of file path to content, which a test
 * changes and writes into a folder of its own.
 */

class TestConfigFolder {

	/**
	 * A configuration with one configured data type, a SOME/IP and an IPC service interface, a
	 * provider and a consumer executable (in a sub-folder) and a deployment section.
	 */
	static Map baseConfig () {
		return [
			'types.json'   : [DatatypeConfig: [Vectors: [[Name: 'bytes', Size: 8, TypeRef: 'uint8_t']]]],
			'services.json': [ServiceConfig: [ServiceInterfaces: [
				[Name: 'si_a', DeploymentType: 'SOMEIP', Events: [[Name: 'ev', TypeRef: 'bytes']],
				 Fields: [[Name: 'fld', TypeRef: 'uint16_t', HasGetter: true, HasSetter: false, HasNotifier: true],
						  [Name: 'quiet', TypeRef: 'bool', HasGetter: true, HasSetter: true, HasNotifier: false]],
				 Methods: [[Name: 'm', Parameters: [[Name: 'p', TypeRef: 'bool', Direction: 'IN']]]]],
				[Name: 'si_b', Id: 77, DeploymentType: 'IPC', Version: '2.3']]]],
			'exe/exes.json': [ExecutableConfig: [Executables: [
				[Name: 'Prov', ProvidedPorts: [[Name: 'pa', ServiceInterfaceRef: 'si_a'], [Name: 'pb', ServiceInterfaceRef: 'si_b']]],
				[Name: 'Cons', RequiredPorts: [[Name: 'ra', ServiceInterfaceRef: 'si_a'], [Name: 'rb', ServiceInterfaceRef: 'si_b']]]]]],
			'deploy.json'  : [DeploymentConfig: [NetworkConfig: [UnicastIpAddress: '127.0.0.2', ServiceDiscoveryIpAddress: '127.0.0.3'],
											 ServiceDeploymentConfig: [ServiceInterfaceIdStart: 100, ServiceInstanceIdStart: 20],
											 LoggingConfig: [LoggingLevel: 'WARN']]]
		]
	}

	/**
	 * Writes each file of the configuration below the folder and returns the folder's path.
	 */
	static String write (File pvFolder, Map pvConfig) {
		pvConfig.each { String lvPath, Map lvContent ->
			File lvFile = new File(pvFolder, lvPath)
			lvFile.parentFile.mkdirs()
			JsonHandler.writeJsonToFile(lvFile.path, lvContent)
		}
		return pvFolder.path
	}
}
