/*
 * Parses the game XML with a SAX handler. Each image tag becomes a TextureImageSource and each
 * element tag a GameElement, both added to the shared GameElementManager; other tags are ignored.
 * The manager is cleared first and is filled while its lock is held.
 */
package com.pelviza.game.arcade.launched.gamelibs;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

/**
 * Reads the game data (res/raw/game.xml) into the GameElementManager:
 * &lt;image name drawable width height/&gt; declares a source image (its size in layout pixels) and
 * &lt;element name type image [x y] width height [start end xPlacement yPlacement dx dy rotation
 * randomNumber probability]/&gt; a clip of it.
 */
public final class GameXmlSAXParser extends DefaultHandler {
	private final GameElementManager manager;

	private GameXmlSAXParser(GameElementManager manager) {
		this.manager = manager;
	}

	public static void parse(InputStream in) throws IOException, SAXException, ParserConfigurationException {
		GameElementManager manager = GameElementManager.getInstance();
		// The manager's methods lock the same object, so binding or resetting textures waits until
		// the catalogue is complete.
		synchronized (manager) {
			manager.clear();
			SAXParserFactory.newInstance().newSAXParser().parse(in, new GameXmlSAXParser(manager));
		}
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attrs) throws SAXException {
		if ("image".equals(qName)) {
			manager.addImageSource(new TextureImageSource(attrs.getValue("name"), attrs.getValue("drawable"),
					integer(attrs, "width", 0), integer(attrs, "height", 0)));
		} else if ("element".equals(qName)) {
			String image = attrs.getValue("image");
			TextureImageSource source = manager.getTextureImageSource(image);
			// An image must appear earlier in the document than the elements that use it.
			if (source == null) {
				throw new SAXException("element " + attrs.getValue("name") + ": unknown image " + image);
			}
			// Missing x and y start the clip at the image's top-left, and missing width and height
			// take the whole image. The end value defaults to -1, open upward. An unknown or
			// missing type makes valueOf throw.
			manager.addGameElement(new GameElement(attrs.getValue("name"),
					GameElement.Type.valueOf(attrs.getValue("type")), image,
					integer(attrs, "x", 0), integer(attrs, "y", 0),
					integer(attrs, "width", source.width), integer(attrs, "height", source.height),
					source.width, source.height,
					integer(attrs, "start", 0), integer(attrs, "end", -1),
					decimal(attrs, "xPlacement"), decimal(attrs, "yPlacement"),
					decimal(attrs, "dx"), decimal(attrs, "dy"), decimal(attrs, "rotation"),
					integer(attrs, "randomNumber", 0), decimal(attrs, "probability")));
		}
	}

	private static int integer(Attributes attrs, String name, int defaultValue) {
		String value = attrs.getValue(name);
		// Surrounding whitespace is allowed; a non-numeric value throws NumberFormatException,
		// which ends the parse.
		return value == null ? defaultValue : Integer.parseInt(value.trim());
	}

	private static float decimal(Attributes attrs, String name) {
		String value = attrs.getValue(name);
		return value == null ? 0f : Float.parseFloat(value.trim());
	}
}
