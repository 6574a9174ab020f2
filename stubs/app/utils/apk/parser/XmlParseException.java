// Stand-in for the ad SDK's bundled manifest parser: the manifest could not be read.
package app.utils.apk.parser;

public class XmlParseException extends RuntimeException {

    public XmlParseException(String message) {
        super(message);
    }
}
