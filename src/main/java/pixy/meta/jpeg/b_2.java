/*
 * Parses XMP metadata text into a DOM Document once, on demand, and turns that document into
 * nested entries for iteration. iterator() calls a() to get the cached Document, then passes it to
 * a(Node, ...) along with a fresh root entry. The recursive walk attaches each node's entry under
 * its parent's entry. The Document is kept in b, and the inherited flag a records that parsing was
 * attempted.
 */
package pixy.meta.jpeg;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.Collections;
import java.util.Iterator;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import pixy.meta.c_2;

/**
 * XMP metadata kept as XML text and exposed as a tree of metadata entries.
 */
public class b_2
        extends pixy.meta.a_2 {

    //c holds the xml text of the XMP metadata
    public String c;
    /**
     * Cached parse result: it stays null until a() runs, and remains null if the text was null or
     * could not be parsed.
     */
    public Document b;

    /**
     * @param xmlText the text of xmp metadata
     */
    public b_2(String xmlText) {
        super(c_2.XMP);
        this.c = xmlText;
    }

    @Override
    public Iterator iterator() {
        // Parsing runs at most once; if it produced null, the walk below adds nothing and the
        // iterator is empty.
        Document doc = a();
        pixy.meta.b_2 root = new pixy.meta.b_2("XMP", " Document", true);
        a(doc, root);
        // Only the root's direct children are returned, and deeper nodes are reached through those
        // entries. The view is unmodifiable, so remove() throws UnsupportedOperationException.
        return Collections.unmodifiableCollection(Collections.unmodifiableCollection(root.a)).iterator();
    }

    //for iteration of each node inside the document
    public final void a(Node n, pixy.meta.b_2 x) {
        if (n != null) {
            String name;
            pixy.meta.b_2 y;

            boolean isGroup;
            short type = n.getNodeType();

            // Each case adds at most one entry to x.a. Only ELEMENT and DOCUMENT nodes recurse, so
            // children of other node types, such as entity references, are not visited.
            switch (type) {
                case Node.TEXT_NODE:
                    String text = ((org.w3c.dom.Text) n).getData();
                    text = text.trim();
                    // Whitespace-only text, such as indentation between elements, trims to length
                    // 0 and is skipped.
                    if (text != null && text.length() > 0) {
                        y = new pixy.meta.b_2(text, "", false);
                        x.a.add(y);
                    }
                    return;

                case Node.ELEMENT_NODE:
                    org.w3c.dom.Element e = (org.w3c.dom.Element) n;
                    NamedNodeMap map = e.getAttributes();
                    StringBuilder values = new StringBuilder();

                    // Attributes are joined as name='value' pairs; e.g. a="1" and b="2" give
                    // "a='1' b='2' ", which trim() below turns into "a='1' b='2'".
                    for (int i = 0; i < map.getLength(); i++) {
                        Node attr = map.item(i);

                        values.append(attr.getNodeName());
                        values.append("=");
                        values.append("'" + attr.getNodeValue());
                        values.append("' ");
                    }
                    isGroup = true;
                    y = new pixy.meta.b_2(e.getTagName(), values.toString().trim(), isGroup);
                    x.a.add(y);
                    Node child = e.getFirstChild();

                    // Children recurse with y as their parent, so the entry tree mirrors element
                    // nesting and the recursion depth equals the XML nesting depth.
                    while (child != null) {
                        a(child, y);
                        child = child.getNextSibling();
                    }
                    return;

                case Node.ENTITY_REFERENCE_NODE:
                    name = n.getNodeName();
                    y = new pixy.meta.b_2("&" + name + ";", "", isGroup = false);
                    x.a.add(y);
                    return;

                case Node.COMMENT_NODE:
                    org.w3c.dom.Comment comment = (org.w3c.dom.Comment) n;
                    // A comment whose data is " hi " becomes the name "!-- hi --" with an empty
                    // value.
                    name = "!--" + comment.getData() + "--";
                    y = new pixy.meta.b_2(name, "", isGroup = false);
                    x.a.add(y);
                    return;

                case Node.CDATA_SECTION_NODE:
                    org.w3c.dom.CDATASection cdata = (org.w3c.dom.CDATASection) n;

                    name = "![CDATA[" + cdata.getData() + "]]";
                    y = new pixy.meta.b_2(name, "", isGroup = false);
                    x.a.add(y);
                    return;

                case Node.DOCUMENT_TYPE_NODE:
                    org.w3c.dom.DocumentType doctype = (org.w3c.dom.DocumentType) n;

                    name = "!DOCTYPE";
                    String data = doctype.getName();

                    y = new pixy.meta.b_2(name, data, isGroup = false);
                    x.a.add(y);
                    return;

                case Node.PROCESSING_INSTRUCTION_NODE:
                    org.w3c.dom.ProcessingInstruction inst = (org.w3c.dom.ProcessingInstruction) n;

                    name = "?" + inst.getTarget();
                    // For <?target data?>, the entry name is "?target" and the value is "data?".
                    data = inst.getData() + "?";

                    y = new pixy.meta.b_2(name, data, isGroup = false);
                    x.a.add(y);
                    return;

                case Node.DOCUMENT_NODE:
                    // The document node gets no entry of its own; its top-level children, such as
                    // the root element, attach directly to x.
                    Node nodeLevel = n.getFirstChild();

                    while (nodeLevel != null) {
                        a(nodeLevel, x);
                        nodeLevel = nodeLevel.getNextSibling();
                    }
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Parses c only on the first call. The inherited flag is set even when c is null or parsing
     * fails, so later calls return the same b, possibly null, without retrying.
     */
    public Document a() {
        if (!this.a && !this.a) {
            if (c != null) {
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                // keep the parser from loading external entities and DTDs
                try {
                    // All three setFeature calls share one try, so the first unsupported feature
                    // skips the calls after it.
                    factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                    factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                } catch (ParserConfigurationException e) {
                    // the parser does not support these features
                }
                DocumentBuilder builder = null;
                try {
                    builder = factory.newDocumentBuilder();
                } catch (ParserConfigurationException e) {
                    e.printStackTrace();
                }
                Reader xmlReader = new StringReader(c);
                InputSource inputSource = new InputSource(xmlReader);

                Document document = null;
                try {
                    // A parse error is printed and leaves document null, which is then stored in
                    // b.
                    document = builder.parse(inputSource);
                } catch (SAXException e1) {
                    e1.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                b = document;
            }
            this.a = true;
        }
        return b;
    }
}
