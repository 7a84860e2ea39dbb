/*
 * Holds one executable's JSON config entry and turns its port lists into parameter maps, matching
 * each port's ServiceInterfaceRef to the catalogue interface of the same interfaceName.
 * createAASwComponentTypeParamMap emits PPorts and RPorts entries carrying each interface's cached
 * ServiceInterfaceElem, with ShortName left empty. The two getter methods return the matched
 * interface objects instead. jsonConfigItem must be set before any of these calls.
 */
package modelbuilder

class MbExecutable
{
	   
	String executableName
	Map jsonConfigItem
	Map builderParamMap
	
	Map arxmlInfoCache = [:]
	// keys: port name, value: Map holding the ServiceInterfaceRef of the port
	Map<String, Map>  pportAdditionalInfo = [:]
	// Same shape as pportAdditionalInfo, but keyed by required-port names.
	Map<String, Map>  rportAdditionalInfo = [:]
	
	
	MbExecutable(String pvExecName)
	{
		executableName = pvExecName
	}
	
	
	void verifyConfigInfo()
	{
		
	}
	
	
	Map createBuilderParamMap()
	{
		// This returns the same map object as jsonConfigItem, not a copy, so edits to the result
		// change the config.
		builderParamMap = this.jsonConfigItem
		
		return builderParamMap
	}
	
	
	/**
	* for AA SW component
	*/
	
	Map createAASwComponentTypeParamMap(MbServiceInterfaceCatalogue pvServiceInterfaceCatalogue)
	{
		Map lvReturnMap = [ShortName : '',
						PPorts : [],
						RPorts : []
						] 
		
		// Without a ProvidedPorts key, PPorts stays an empty list.
		if(jsonConfigItem.containsKey('ProvidedPorts'))
		{
			jsonConfigItem.ProvidedPorts.each { Map lvPortConfigItem ->
				Map lvPortItem = [PortName : lvPortConfigItem.Name]
				
				// find takes the first interface whose interfaceName equals the ref, so the
				// catalogue must hold that name.
				MbServiceInterface lvPortServiceIf = pvServiceInterfaceCatalogue.interfaceList.find{ it.interfaceName == lvPortConfigItem.ServiceInterfaceRef}
				
				// The interface's arxmlInfoCache must already contain ServiceInterfaceElem before
				// this runs.
				lvPortItem.InterfaceElemRef = lvPortServiceIf.arxmlInfoCache.ServiceInterfaceElem
				
				lvReturnMap.PPorts.add(lvPortItem)
			}
		}
		if(jsonConfigItem.containsKey('RequiredPorts'))
		{
			jsonConfigItem.RequiredPorts.each { Map lvPortConfigItem ->
				Map lvPortItem = [PortName : lvPortConfigItem.Name]
				
				MbServiceInterface lvPortServiceIf = pvServiceInterfaceCatalogue.interfaceList.find{ it.interfaceName == lvPortConfigItem.ServiceInterfaceRef}
				
				lvPortItem.InterfaceElemRef = lvPortServiceIf.arxmlInfoCache.ServiceInterfaceElem
				
				lvReturnMap.RPorts.add(lvPortItem)
			}
		}
		
		return lvReturnMap
	}
	
	/**
	* get provider port infomation  <- the port be called.
	* return: List<PortItem> PortItem: {PortName(String), ServiceInterface(MbServiceInterface instance) }
	*/
	List<Map> getProviderPortInfo(MbServiceInterfaceCatalogue pvServiceInterfaceCatalogue)
	{
		List lvReturnPortList = []
		if(jsonConfigItem.containsKey('ProvidedPorts'))
		{
			jsonConfigItem.ProvidedPorts.each { Map lvPortConfigItem ->
				Map lvPortItem = [PortName : lvPortConfigItem.Name]
				
				MbServiceInterface lvPortServiceIf = pvServiceInterfaceCatalogue.interfaceList.find{ it.interfaceName == lvPortConfigItem.ServiceInterfaceRef}
				
				// The whole interface object is stored, not just its element reference.
				lvPortItem.ServiceInterface = lvPortServiceIf
				
				lvReturnPortList.add(lvPortItem)
			}
		}

		return lvReturnPortList
	}
	
	/**
	* get required port information <- the port call others
	* return: List<PortItem> PortItem: {PortName(String), ServiceInterface(MbServiceInterface instance) }
	*/
	List<Map> getRequiredPortInfo(MbServiceInterfaceCatalogue pvServiceInterfaceCatalogue)
	{
		List lvReturnPortList = []
		if(jsonConfigItem.containsKey('RequiredPorts'))
		{
			jsonConfigItem.RequiredPorts.each { Map lvPortConfigItem ->
				Map lvPortItem = [PortName : lvPortConfigItem.Name]
				
				MbServiceInterface lvPortServiceIf = pvServiceInterfaceCatalogue.interfaceList.find{ it.interfaceName == lvPortConfigItem.ServiceInterfaceRef}
				
				lvPortItem.ServiceInterface = lvPortServiceIf
				
				lvReturnPortList.add(lvPortItem)
			}
		}
		
		return lvReturnPortList
	}
	
	
	String getRPortServiceInterfaceRef(String pvPortName)
	{
		// The port must already be a key in rportAdditionalInfo; containConsumerPort checks this.
		return rportAdditionalInfo."${pvPortName}".ServiceInterfaceRef
	}
	
	String getPPortServiceInterfaceRef(String pvPortName)
	{
		return pportAdditionalInfo."${pvPortName}".ServiceInterfaceRef
	}
	
	boolean containProviderPort(String pvPortName)
	{
		return pportAdditionalInfo.containsKey(pvPortName)
	}
	boolean containConsumerPort(String pvPortName)
	{
		return rportAdditionalInfo.containsKey(pvPortName)
	}
}
