/*
 * Builds the parameter map for a map data type, with its name and namespace segments. On a full
 * build it also adds the key and value types, which are looked up by name in the catalogue. Each
 * one is stored as that type's cached DataTypeElemRef. The key type is resolved before the value
 * type, and either lookup failing throws.
 */
package modelbuilder

class MbMapDataType extends MbDataType {

    public MbMapDataType(String pvDataTypeName) {
        this.dataTypeName = pvDataTypeName
        this.dataTypeVariant = "Map"
    }

    @Override
    public Map createBuilderParamMap(MbDataTypeCatalogue pvDataTypeCatalogue, boolean pvDoFullBuild) {
        this.builderParamMap =  ["DataTypeName": jsonConfigItem.Name]
        if(jsonConfigItem.containsKey('Namespace')) {
            // A Namespace entry overrides the catalogue default. For example, "Vehicle::Body"
            // becomes ["Vehicle", "Body"].
            this.builderParamMap.Namespace = (jsonConfigItem.Namespace as String).tokenize('::')
        } else {
            this.builderParamMap.Namespace = pvDataTypeCatalogue.defaultNamespaceToUse.tokenize('::')
        }
        // A partial build leaves out MapKeyTypeRef and MapValueTypeRef, since referenced types may
        // not be registered yet.
        if(pvDoFullBuild) {
            MbDataType lvMapKeyRefType = pvDataTypeCatalogue.findDataType(jsonConfigItem.KeyTypeRef as String)
            if(lvMapKeyRefType == null) {
                throw new Exception("MbMapDataType.createBuilderParamMap: Undefined datatype used in Map declaration for KeyTypeRef. " + "Datatype name = ${jsonConfigItem.Name}, Referenced key type = ${jsonConfigItem.KeyTypeRef as String}")
            }
            // The element reference is stored here, not the type name or object.
            this.builderParamMap.MapKeyTypeRef = lvMapKeyRefType.arxmlInfoCache.DataTypeElemRef

            MbDataType lvMapValueRefType = pvDataTypeCatalogue.findDataType(jsonConfigItem.ValueTypeRef as String)
            if(lvMapValueRefType == null) {
                throw new Exception("MbMapDataType.createBuilderParamMap: Undefined datatype used in Map declaration for ValueTypeRef. " + "Datatype name = ${jsonConfigItem.Name}, Referenced value type = ${jsonConfigItem.ValueTypeRef as String}")
            }
            this.builderParamMap.MapValueTypeRef = lvMapValueRefType.arxmlInfoCache.DataTypeElemRef
        }

        return builderParamMap
    }
}
