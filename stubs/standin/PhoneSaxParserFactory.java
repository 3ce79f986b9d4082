/*
 * Stand-in for the phone's SAX parser factory. The phone's parser reports each element's local
 * name, as the app's handlers read it; the JVM's default one does so only when it is
 * namespace-aware. Robolectric leaves javax.xml to the JVM, so the build names this class in the
 * system property javax.xml.parsers.SAXParserFactory: it hands out the JVM's parser, made
 * namespace-aware.
 */
package standin;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

public class PhoneSaxParserFactory extends SAXParserFactory {

	private final SAXParserFactory jvm = SAXParserFactory.newDefaultInstance();

	public PhoneSaxParserFactory() {
		jvm.setNamespaceAware(true);
	}

	@Override
	public SAXParser newSAXParser() throws ParserConfigurationException, SAXException {
		return jvm.newSAXParser();
	}

	@Override
	public void setFeature(String name, boolean value) throws ParserConfigurationException,
			SAXNotRecognizedException, SAXNotSupportedException {
		jvm.setFeature(name, value);
	}

	@Override
	public boolean getFeature(String name) throws ParserConfigurationException,
			SAXNotRecognizedException, SAXNotSupportedException {
		return jvm.getFeature(name);
	}
}
