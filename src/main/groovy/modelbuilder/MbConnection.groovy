/*
 * Holds one configured connection: the consumer executable and its required port joined to the
 * provider executable and its provided port. Ports are kept by name.
 */
package modelbuilder

class MbConnection {
	MbExecutable consumerExecutable
	String consumerPort
	MbExecutable providerExecutable
	String providerPort

	/*
	 * Constructor
	 */
	MbConnection(MbExecutable pvConsumerExecutable, String pvConsumerPort, MbExecutable pvProviderExecutable, String pvProviderPort) {
		consumerExecutable = pvConsumerExecutable
		consumerPort = pvConsumerPort
		providerExecutable = pvProviderExecutable
		providerPort = pvProviderPort
	}
}
