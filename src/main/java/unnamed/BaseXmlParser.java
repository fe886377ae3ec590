/*
 * Base for SAX-driven XML parsing: a subclass supplies a DefaultHandler, initParser builds a
 * parser from a lazily created factory, and parse feeds a string through it to the handler.
 * initParser must run before parse, since parser stays null until then. Configuration and parse
 * failures are logged under a tag built in the shared xmlBuffer and are not rethrown, so callers
 * see no error.
 */
package unnamed;

import android.util.Log;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public abstract class BaseXmlParser {
	protected SAXParserFactory factory;
	protected SAXParser parser;
	private DefaultHandler handler;
	protected TextBuffer xmlBuffer;
	
	public DefaultHandler getHandler() {
		return handler;
	}

	public void setHandler(DefaultHandler handler) {
		this.handler = handler;
	}
	
	public BaseXmlParser() {
		xmlBuffer = new TextBuffer();
	}
	
	/**
	 * Reuses the factory but creates a fresh parser on each call; on failure parser keeps its
	 * previous value.
	 */
	public void initParser() {
		if (factory == null) {
			factory = SAXParserFactory.newInstance();
		}
		try {
			parser = factory.newSAXParser();
		} catch (ParserConfigurationException e) {
			Log.e(xmlBuffer.resetBuffer().append("BaseXMLParser").append("#parse").toString(), "ParserConfigurationException");
			e.printStackTrace();
		} catch (SAXException e) {
			Log.e(xmlBuffer.resetBuffer().append("BaseXMLParser").append("#parse").toString(), "SAXException");
			e.printStackTrace();
		}
	}
	
	public void parse(String text) throws IllegalStateException {
		try {
			InputSource source = new InputSource(new StringReader(text));
			parser.parse(source, getHandler());
		} catch (SAXException e) {
			Log.e(xmlBuffer.resetBuffer().append("BaseXMLParser").append("#parse").toString(), "SAXException");
			e.printStackTrace();
		} catch (IOException e) {
			Log.e(xmlBuffer.resetBuffer().append("BaseXMLParser").append("#parse").toString(), "IOException");
			e.printStackTrace();
		}
	}
	
}
