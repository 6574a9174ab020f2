// Stand-in for the ad SDK's bundled manifest parser: a parse error at the parser's position.
package app.utils.apk.parser;

public class XmlException extends Exception {

    public XmlException(String message, BinaryXmlParser parser, Throwable cause) {
        super(message, cause);
    }
}
