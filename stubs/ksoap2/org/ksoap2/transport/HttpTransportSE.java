// Stand-in written for this project, replacing ksoap2-android (not available here).
// It has only the members the apps' SeldetoServices classes use.
package org.ksoap2.transport;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/** Posts a SOAP 1.1 envelope to a URL over HTTP(S) and parses the reply into the envelope. */
public class HttpTransportSE {
    private static final String ENVELOPE_NS = "http://schemas.xmlsoap.org/soap/envelope/";
    /**
     * Every call uses this fixed 20-second connect and read timeout, and no constructor here takes
     * another one; ksoap2-android's HttpTransportSE also has a constructor that takes the timeout
     * from the caller.
     */
    private static final int TIMEOUT_MS = 20000;

    private final String url;

    public HttpTransportSE(String url) {
        this.url = url;
    }

    /**
     * Sends envelope.bodyOut (a SoapObject) and stores the reply in envelope.bodyIn.
     *
     * @throws SoapFault if the reply Body holds a SOAP Fault (it is also stored in bodyIn)
     * @throws IOException on connection failure, a non-2xx reply that is not a fault, or a
     *         reply that is not a SOAP envelope
     */
    public void call(String soapAction, SoapEnvelope envelope) throws IOException {
        if (!(envelope.bodyOut instanceof SoapObject)) {
            throw new IllegalArgumentException("The envelope has no output SoapObject");
        }
        byte[] request = writeRequest((SoapObject) envelope.bodyOut);
        envelope.bodyIn = null;
        try {
            exchange(soapAction, request, envelope);
        } catch (IOException e) {
            // The apps log e.getMessage(), which Android's Log rejects when it is null.
            if (e.getMessage() == null) {
                throw new IOException(e.toString(), e);
            }
            throw e;
        }
    }

    private void exchange(String soapAction, byte[] request, SoapEnvelope envelope)
            throws IOException {
        URLConnection urlConnection = new URL(url).openConnection();
        if (!(urlConnection instanceof HttpURLConnection)) {
            throw new IOException("Not an HTTP or HTTPS URL: " + url);
        }
        HttpURLConnection connection = (HttpURLConnection) urlConnection;
        try {
            String action = soapAction == null ? "" : soapAction;
            if (!action.startsWith("\"")) {
                action = "\"" + action + "\"";
            }
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setUseCaches(false);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
            connection.setRequestProperty("SOAPAction", action);
            connection.setFixedLengthStreamingMode(request.length);
            OutputStream out = connection.getOutputStream();
            try {
                out.write(request);
            } finally {
                out.close();
            }

            int status = connection.getResponseCode();
            boolean success = status >= 200 && status < 300;
            byte[] reply = readAll(success ? connection.getInputStream() : connection.getErrorStream());
            String httpError = "HTTP " + status
                    + (connection.getResponseMessage() != null ? " " + connection.getResponseMessage() : "");

            Element content;
            try {
                content = bodyContent(reply);
            } catch (IOException e) {
                if (success) {
                    throw e;
                }
                throw new IOException(httpError, e);
            }
            if (content != null && ENVELOPE_NS.equals(content.getNamespaceURI())
                    && "Fault".equals(localName(content))) {
                SoapFault fault = new SoapFault(childText(content, "faultcode"),
                        childText(content, "faultstring"));
                envelope.bodyIn = fault;
                throw fault;
            }
            if (!success) {
                throw new IOException(httpError);
            }
            envelope.bodyIn = content == null ? null : toSoapObject(content);
        } finally {
            connection.disconnect();
        }
    }

    private static byte[] writeRequest(SoapObject operation) throws IOException {
        String namespace = operation.getNamespace();
        StringBuilder xml = new StringBuilder();
        xml.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        xml.append("<soap:Envelope xmlns:soap=\"").append(ENVELOPE_NS).append("\"><soap:Body>");
        xml.append('<').append(operation.getName());
        if (namespace != null && namespace.length() > 0) {
            xml.append(" xmlns=\"").append(escape(namespace)).append('"');
        }
        xml.append('>');
        for (int i = 0; i < operation.getPropertyCount(); i++) {
            PropertyInfo property = operation.getPropertyInfo(i);
            Object value = property.getValue();
            if (value == null) {
                xml.append('<').append(property.getName()).append("/>");
            } else {
                xml.append('<').append(property.getName()).append('>');
                xml.append(escape(value.toString()));
                xml.append("</").append(property.getName()).append('>');
            }
        }
        xml.append("</").append(operation.getName()).append('>');
        xml.append("</soap:Body></soap:Envelope>");
        return xml.toString().getBytes("UTF-8");
    }

    private static String escape(String text) {
        StringBuilder escaped = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&': escaped.append("&amp;"); break;
                case '<': escaped.append("&lt;"); break;
                case '>': escaped.append("&gt;"); break;
                case '"': escaped.append("&quot;"); break;
                case '\r': escaped.append("&#13;"); break;
                default: escaped.append(c);
            }
        }
        return escaped.toString();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        if (in == null) {
            return new byte[0];
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, count);
            }
            return bytes.toByteArray();
        } finally {
            in.close();
        }
    }

    /** Parses a SOAP envelope and returns the first element in its Body, or null if empty. */
    private static Element bodyContent(byte[] reply) throws IOException {
        Document document;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            try {
                factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (ParserConfigurationException e) {
                // Not supported by this parser; SOAP replies carry no DTD anyway.
            }
            DocumentBuilder builder = factory.newDocumentBuilder();
            builder.setErrorHandler(new ErrorHandler() {
                @Override
                public void warning(SAXParseException e) {
                }

                @Override
                public void error(SAXParseException e) {
                }

                @Override
                public void fatalError(SAXParseException e) throws SAXException {
                    throw e;
                }
            });
            document = builder.parse(new ByteArrayInputStream(reply));
        } catch (ParserConfigurationException e) {
            throw new IOException("No XML parser: " + e.getMessage(), e);
        } catch (SAXException e) {
            throw new IOException("Malformed SOAP reply: " + e.getMessage(), e);
        }
        Element root = document.getDocumentElement();
        if (!ENVELOPE_NS.equals(root.getNamespaceURI()) || !"Envelope".equals(localName(root))) {
            throw new IOException("Reply is not a SOAP 1.1 envelope");
        }
        for (Element child = firstElement(root); child != null; child = nextElement(child)) {
            if (ENVELOPE_NS.equals(child.getNamespaceURI()) && "Body".equals(localName(child))) {
                return firstElement(child);
            }
        }
        throw new IOException("SOAP reply has no Body");
    }

    private static SoapObject toSoapObject(Element element) {
        SoapObject object = new SoapObject(element.getNamespaceURI(), localName(element));
        for (Element child = firstElement(element); child != null; child = nextElement(child)) {
            PropertyInfo property = new PropertyInfo();
            property.setName(localName(child));
            if (firstElement(child) != null) {
                property.setValue(toSoapObject(child));
            } else {
                // A leaf element's value is stored as a plain String holding its text, an empty
                // element giving "". ksoap2 stores a SoapPrimitive there instead, whose toString()
                // returns the same text, so callers that only call toString() see the same result.
                property.setValue(child.getTextContent());
            }
            object.addProperty(property);
        }
        return object;
    }

    /** Text of the first child element with this local name, or null. */
    private static String childText(Element parent, String name) {
        for (Element child = firstElement(parent); child != null; child = nextElement(child)) {
            if (name.equals(localName(child))) {
                return child.getTextContent().trim();
            }
        }
        return null;
    }

    private static String localName(Node node) {
        return node.getLocalName() != null ? node.getLocalName() : node.getNodeName();
    }

    private static Element firstElement(Node parent) {
        Node node = parent.getFirstChild();
        while (node != null && node.getNodeType() != Node.ELEMENT_NODE) {
            node = node.getNextSibling();
        }
        return (Element) node;
    }

    private static Element nextElement(Node previous) {
        Node node = previous.getNextSibling();
        while (node != null && node.getNodeType() != Node.ELEMENT_NODE) {
            node = node.getNextSibling();
        }
        return (Element) node;
    }
}
