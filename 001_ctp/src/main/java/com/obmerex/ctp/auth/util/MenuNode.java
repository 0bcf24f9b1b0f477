/*
 * Menu tree node that adds an access flag. The privilege strings set the flag: only "0" denies
 * access, and any other value, null included, grants it. A privilege can be pushed down through
 * every descendant or up through every ancestor to the root. Nodes without access write no XML.
 */
package com.obmerex.ctp.auth.util;

import com.obmerex.ctp.util.menu.MenuTreeNode;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

public class MenuNode extends MenuTreeNode implements Serializable {

    public static final String PRIVILEGE_ACCESSABLE = "1";

    public static final String PRIVILEGE_UNACCESSABLE = "0";

    /**
     * Starts false, so a new node stays out of the XML until a privilege grants access.
     */
    private boolean accessable = false;

    // ////////////////////////////
    // PUBLIC METHODS
    // ////////////////////////////

    public MenuNode() {

        super();

    }

    public MenuNode(String id, String title, String href, String parentId) {

        super(id, title, href, parentId);

    }

    public boolean isAccessable() {

        return accessable;

    }

    public void setAccessable(boolean accessable) {

        this.accessable = accessable;

    }

    /**
     * Recurses depth-first, so the whole subtree gets the same flag; every child must be a
     * MenuNode or the cast fails.
     */
    public void setPrivilegeWithChildren(String privilege) {

        this.setPrivilege(privilege);
        List children = this.getAllChild();

        Iterator it = children.iterator();
        while (it.hasNext()) {
            MenuNode node = (MenuNode) it.next();
            node.setPrivilegeWithChildren(privilege);
        }

    }

    /**
     * Walks up through the parents and sets the same flag on each one until the root, so a granted
     * node's ancestors become visible too.
     */
    public void setPrivilegeWithParent(String privilege) {

        setPrivilege(privilege);
        if (isRoot())
            return;
        ((MenuNode) getParent()).setPrivilegeWithParent(privilege);

    }

    public void setPrivilege(String privilege) {

        // Only the exact string "0" denies; null or any other value grants access.
        if (PRIVILEGE_UNACCESSABLE.equals(privilege))
            this.setAccessable(false);
        else
            this.setAccessable(true);

    }

    /**
     * Strips the "M_" or "I_" type prefix that MenuTreeHelper adds to ids.
     */
    public String getUnformatID() {

        return MenuTreeHelper.unformatID(this.getId());

    }

    public String getUnformatParentId() {

        return MenuTreeHelper.unformatID(this.getParentId());

    }

    public String toString(String ident) {

        StringBuffer buffer = new StringBuffer();
        if (ident == null)
            ident = "";
        buffer.append(ident);
        buffer.append(this.getId() + " " + this.isAccessable() + " " + getTitle());
        buffer.append("\n");

        Iterator it = this.getAllChild().iterator();
        while (it.hasNext()) {

            MenuNode node = (MenuNode) it.next();
            // Each level adds four spaces, so depth shows as indentation.
            buffer.append(node.toString(ident + "    "));

        }
        return buffer.toString();

    }

    protected String createXMLBody() {

        // Returns an empty body for a node without access, which hides its children as well.
        return this.isAccessable() ? super.createXMLBody() : "";

    }

    public String toXMLString() {

        return this.isAccessable() ? super.toXMLString() : "";

    }

}
