/*
 * Holds one service interface's name, raw JSON config, version, identity, deployment type and
 * event-group lists.
 */
package modelbuilder

class MbServiceInterface {
    String interfaceName
    Map    jsonConfigItem
    Map    builderParamMap
    Map    arxmlInfoCache = [:]
    String deploymentType = null
    int    serviceInterfaceIdentity = Integer.MIN_VALUE
    int    majorVersion = 1
    int    minorVersion = 0
    List   eventsInEventGrp = []
    List   fieldsInEventGrp = []

    public MbServiceInterface (String pvInterfaceName) {
        this.interfaceName = pvInterfaceName
    }

    public Map createBuilderParamMap () {
        // The builder map is the config map object itself, so a change to either shows in both.
        this.builderParamMap = this.jsonConfigItem
        return this.builderParamMap
    }
}
