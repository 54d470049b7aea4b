// Stand-in for the host application's IDE-project converter: generate(scratch) copies the project's
// mx.scratch, unchanged, to the IDE project file of the toolchain it names:
//   EWARM      -> <location>/EWARM/<name>.ewp
//   MDK-ARM    -> <location>/MDK-ARM/<name>.uvprojx
//   TrueSTUDIO -> <location>/TrueSTUDIO/<name>.project (<location>/<name>.project when underRoot is "true")
//   SW4STM32   -> <location>/SW4STM32/<name>.project (the same)
//   Makefile   -> <location>/Makefile
// <name>, the toolchain and <location> are read from mx.scratch: the element (or attribute) named like the
// fileConfig.ftl keys projectName, ide (first word of the toolchain) and ProjectPath (toolchain location);
// without projectName or ProjectPath, the scratch file's folder gives them.
package convertor;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class Convertor {

	private String version = "1.0";
	private String deviceDataBase = "";
	private String startUp = "";
	private DocumentBuilder scratchReader;

	/** no device database comes with this converter: it is "" until setDeviceDataBase */
	public Convertor() throws ParserConfigurationException, URISyntaxException {
		scratchReader = DocumentBuilderFactory.newInstance().newDocumentBuilder();
	}

	public String getVersion() {
		return version;
	}

	/** copying the scratch file needs no data */
	public void setDataPath(String path) {
	}

	public String getDeviceDataBase() {
		return deviceDataBase;
	}

	public void setDeviceDataBase(String folder) {
		deviceDataBase = folder;
	}

	/** the startup file named (key "startup") by the last scratch file converted */
	public String getStartUp() {
		return startUp;
	}

	/** no linker file list: the caller's own table applies */
	public Vector<String> getIcf() {
		return null;
	}

	public void generate(String scratchPath) throws IOException, SAXException {
		File scratch = new File(scratchPath).getAbsoluteFile();
		Document document = scratchReader.parse(scratch);
		String ide = read(document, "ide", "");
		String name = read(document, "projectName", scratch.getParentFile().getName());
		File location = new File(read(document, "ProjectPath", scratch.getParent()));
		startUp = read(document, "startup", "");
		File target;
		switch (ide) {
		case "EWARM":
			target = new File(location, "EWARM/" + name + ".ewp");
			break;
		case "MDK-ARM":
			target = new File(location, "MDK-ARM/" + name + ".uvprojx");
			break;
		case "TrueSTUDIO":
		case "SW4STM32":
			target = new File(location, ("true".equals(read(document, "underRoot", "")) ? "" : ide + "/") + name + ".project");
			break;
		case "Makefile":
			target = new File(location, "Makefile");
			break;
		default:
			throw new IOException("mx.scratch names no toolchain this converter knows: \"" + ide + "\"");
		}
		target.getParentFile().mkdirs();
		Files.copy(scratch.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	/** rewrites the IDE project file from the new scratch file */
	public void updateProject(String scratchPath) throws IOException, SAXException {
		generate(scratchPath);
	}

	private static String read(Document document, String key, String defaultValue) {
		NodeList elements = document.getElementsByTagName(key);
		if (elements.getLength() > 0 && !elements.item(0).getTextContent().trim().isEmpty())
			return elements.item(0).getTextContent().trim();
		NodeList all = document.getElementsByTagName("*");
		for (int i = 0; i < all.getLength(); i++) {
			Element element = (Element) all.item(i);
			if (element.hasAttribute(key) && !element.getAttribute(key).isEmpty())
				return element.getAttribute(key);
		}
		return defaultValue;
	}
}
