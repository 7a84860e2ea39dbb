/*
 * Reads a JSON file into a map and writes a map back as pretty-printed JSON, through two static
 * helpers that take file paths.
 */
import groovy.json.JsonOutput
import groovy.json.JsonSlurper

class JsonHandler {

  static def extractJsonFromFile(String filePath) {
    def object = new JsonSlurper().parse(new File(filePath))
    // Stops with an AssertionError when the top-level JSON value is not an object, such as an
    // array.
    assert object instanceof Map
    //the json is parsed to a map data structure

    return object
  }

  static def writeJsonToFile (String fileName, Map jsonObject) {
    def builder = JsonOutput.toJson(jsonObject)

    File file = new File(fileName)
    // Overwrites any existing content of the file.
    return file.write(JsonOutput.prettyPrint(builder))
  }
}
