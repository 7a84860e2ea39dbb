/*
 * Tests of JsonHandler: a top level that is not an object is refused, and what writeJsonToFile
 * writes is read back by extractJsonFromFile.
 */
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder

import static org.junit.Assert.*

class JsonHandlerTest {

	@Rule
	public TemporaryFolder ivTempFolder = new TemporaryFolder()

	@Test
	void refusesATopLevelArray () {
		File lvFile = ivTempFolder.newFile('array.json')
		lvFile.text = '[{"Name": "x"}]'
		assertThrows(AssertionError) { JsonHandler.extractJsonFromFile(lvFile.path) }
	}

	@Test
	void readsBackWhatItWrites () {
		Map lvContent = [ServiceConfig: [ServiceInterfaces: [[Name: 'si', Id: 7, Flag: true]]]]
		String lvPath = new File(ivTempFolder.root, 'out.json').path
		JsonHandler.writeJsonToFile(lvPath, lvContent)
		assertEquals(lvContent, JsonHandler.extractJsonFromFile(lvPath))
	}
}
