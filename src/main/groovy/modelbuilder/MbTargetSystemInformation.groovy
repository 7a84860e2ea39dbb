/*
 * Holds the target-system settings as plain mutable properties with defaults: local machine and
 * network names, TCP and UDP endpoint addresses, deployment type, logging level, and first values
 * for service, instance, discovery, port and identity numbering, plus the raw JSON map for
 * middleware-specific extras.
 */
package modelbuilder

/// This class contains the information about the target system.
///
public class MbTargetSystemInformation {
  
  /// General access to json model file data (may contain additional data specific for
  /// one Middleware). 
  Map jsonConfigItem = null
  
  // Default values
  String machineName = "AppLocalMachine"
  String networkName = "AppLocalNetwork"
  String tcpEndpointAddress = "127.0.0.1"
  String tcpEndpointNetworkMask = "255.255.255.0"
  String udpEndpointAddress = "224.0.0.17"
  String defaultDeploymentType = "IPC"
    
  // ID start values
  int someipServiceInterfaceIdStart = 4000
  /**
   * These are only start values; this class never advances them.
   */
  int serviceInstanceIdStart = 1500
  int ipcServiceInterfaceIdStart = 5000
  
  // IPC Service discovery start values
  int ipcServiceDiscoveryDomainStart = 55
  int ipcServiceDiscoveryPortStart = 23000
  
  // Port number start values.
  int tcpPortStart = 3500
  int udpPortStart = 7500
  
  // Start value for general identities.
  int startValueForIdentities = 400
  
  // Default logging level
  String defaultLoggingLevel = "INFO"
}
