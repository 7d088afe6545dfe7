/*
 * All three readers go through select. It keeps a list of matches and, for each step, replaces it
 * with the matching element children of every node in the list. The text readers then take
 * getTextContent of the first match or of every match. A null node, a null path or an unmatched
 * step gives an empty list, so getNodeText returns null instead of throwing.
 */
package com.tencent.ads.utility;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Reads elements by slash-separated paths. A path that starts with "/" is read from the
 * document's top ("/root/controller/ad"); any other path starts at the given node, whose own
 * name is its first step ("report/channel" from a report node). A step matches every child
 * element of that name; a last step "name[*]" says so explicitly.
 */
public class XmlUtils {

	public static String getNodeText(Node node, String path) {
		ArrayList<Node> nodes = select(node, path);
		return nodes.isEmpty() ? null : nodes.get(0).getTextContent();
	}

	public static ArrayList<Node> getNodes(Document doc, String path) {
		return select(doc, path);
	}

	public static ArrayList<String> getNodeTexts(Node node, String path) {
		ArrayList<String> texts = new ArrayList<String>();
		for (Node match : select(node, path)) {
			texts.add(match.getTextContent());
		}
		return texts;
	}

	private static ArrayList<Node> select(Node node, String path) {
		ArrayList<Node> current = new ArrayList<Node>();
		if (node == null || path == null) {
			return current;
		}
		// split drops trailing empty strings, so "a/b/" acts like "a/b". A leading "/" gives an
		// empty first step, which first = 1 skips.
		String[] steps = path.split("/");
		int first = 0;
		if (path.startsWith("/")) {
			// From any node, an absolute path climbs to its owning document, so "/root/x" works
			// the same from the document or from an inner node.
			Node top = node.getNodeType() == Node.DOCUMENT_NODE ? node : node.getOwnerDocument();
			current.add(top);
			first = 1;
		} else if (steps.length > 0 && stepName(steps[0]).equals(node.getNodeName())) {
			current.add(node);
			first = 1;
		}
		// Stops early once a step matches nothing; an empty middle step such as in "a//b" matches
		// no element.
		for (int i = first; i < steps.length && !current.isEmpty(); i++) {
			String name = stepName(steps[i]);
			ArrayList<Node> next = new ArrayList<Node>();
			for (Node parent : current) {
				// Searches only direct children, in document order, and skips text and comment
				// nodes.
				for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
					if (child.getNodeType() == Node.ELEMENT_NODE && name.equals(child.getNodeName())) {
						next.add(child);
					}
				}
			}
			current = next;
		}
		return current;
	}

	private static String stepName(String step) {
		// Applied to every step, not only the last, so "ad[*]" and "ad" select the same elements.
		return step.endsWith("[*]") ? step.substring(0, step.length() - 3) : step;
	}
}
