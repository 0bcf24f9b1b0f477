/*
 * Builds a tree of menu entries, each with an id, a title, an href, a parent link, a parent id and
 * an ordered list of children, and serialises it to XML. New entries go in through addNode, which
 * climbs to the root with getRoot and then searches depth-first with findChild for the node whose
 * id matches the new entry's parent id. toXMLString writes a header and then calls createXMLBody,
 * which recurses through the children in insertion order. All tag names and the header come from
 * MenuResourceDef when the class loads.
 */
package com.obmerex.ctp.util.menu;

import com.obmerex.ctp.util.xml.XMLWriter;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

public class MenuTreeNode
{
    /**
     * Each tag name that is missing from the bundle becomes !key!, so the XML still forms but
     * carries those literal names.
     */
    protected static final String ITEM_TAG = MenuResourceDef.getString("MenuDefTag.Item_Tag");
    protected static final String TITLE_TAG = MenuResourceDef.getString("MenuDefTag.Title_Tag");
    protected static final String HREF_TAG = MenuResourceDef.getString("MenuDefTag.Href_Tag");
    protected static final String TARGET_TAG = MenuResourceDef.getString("MenuDefTag.Target_Tag");
    protected static final String XML_HEAD = MenuResourceDef.getString("MenuDefTag.XMLHEAD");
    
    /**
     * Insertion order here sets both the XML output order and the order in which findChild
     * searches.
     */
    private Vector allChild = new Vector();
    private String href = null;
    private String id = null;
    private MenuTreeNode parent = null;
    private String title = null;


    public MenuTreeNode()
    {}

    public MenuTreeNode( String id, String title, String href, String parentId )
    {

        setId( id );
        setTitle( title );
        setHref( href );
        setParentId(parentId);
    }

    public void addChild( MenuTreeNode child )
    {

        // No duplicate check is made, and the child's parentId is overwritten with this node's id.
        allChild.add( child );
        child.setParent(this);
        child.setParentId(getId());
    }

    protected String createXMLBody()
    {

        StringBuffer sb = new StringBuffer();

        sb.append( "<" + ITEM_TAG + ">" );
        // A null or empty title gives a self-closing title element rather than omitting it, and
        // the href below is handled the same way.
        if ( title != null && title.length() != 0 )
        {
            sb.append( "<" + TITLE_TAG + ">" );
            try
            {
                // If XMLWriter.getEscapedText throws IOException, the raw text is appended
                // instead.
                sb.append( XMLWriter.getEscapedText( title ) );
            }
            catch ( IOException ex )
            {
                sb.append( title );
            }
            sb.append( "</" + TITLE_TAG + ">" );
        }
        else
        {
            sb.append( "<" + TITLE_TAG + "/>" );
        }
        if ( href != null && href.length() != 0 )
        {
            sb.append( "<" + HREF_TAG + ">" );
            try
            {
                sb.append( XMLWriter.getEscapedText( href ) );
            }
            catch ( IOException ex )
            {
                sb.append( href );
            }
            sb.append("</" + HREF_TAG + ">");
        }
        else
        {
            sb.append("<" + HREF_TAG + "/>");
        }
        if ( allChild.size() != 0 )
        {
            Enumeration e = allChild.elements();
            while ( e.hasMoreElements() )
            {
                MenuTreeNode tmpNode = (MenuTreeNode) e.nextElement();
                // The recursion nests each child's whole item element inside this one, before the
                // closing tag.
                sb.append( tmpNode.createXMLBody() );
            }
        }
        sb.append( "</" + ITEM_TAG + ">" );

        return sb.toString();
    }

    public MenuTreeNode findChild( String id )
    {

        // The search id must be non-null, and each child's id must be non-null too, since equals
        // is called on them.
        if ( id.equals( this.id ) )
        {
            return this;
        }
        else
        {
            Enumeration e = allChild.elements();

            while ( e.hasMoreElements() )
            {
                MenuTreeNode temp = (MenuTreeNode) e.nextElement();
                if ( temp.id.equals( id ) )
                {
                    return temp;
                }
                else
                {
                    // Children are searched depth-first, so with duplicate ids the first match in
                    // pre-order wins.
                    MenuTreeNode tmp = temp.findChild( id );
                    if ( tmp != null )
                    {
                        return tmp;
                    }
                }
            }
        }
        return null;
    }

    public void setHref( String aHref )
    {
        href = aHref;
    }

    public void setId( String aId )
    {
        id = aId;
    }

    public void setTitle( String aTitle )
    {
        title = aTitle;
    }

    public String toXMLString()
    {
        return XML_HEAD + createXMLBody();
    }
    
    
    public void addNode(MenuTreeNode node){
        if(node==null||node.getParentId()==null){
            throw new IllegalArgumentException("Node must has it's parent.");
        }
        if(node==this){
            throw new IllegalArgumentException("Node could not be the parent of self.");
        }
        // For example, a node with parent id m2 is attached under node m2 wherever that sits in
        // the tree, while an unknown parent id attaches it under the receiver.
        MenuTreeNode parent=getRoot().findChild(node.getParentId());
        if(parent==null){
            parent=this;
        }
        parent.addChild(node);
    }

    
    public MenuTreeNode getRoot(){
        // loopFlag is set while asking the parent, so if the parent chain leads back here, this
        // node returns itself and the recursion ends.
        if(loopFlag) return this;
        if(isRoot()){
            return this;
        }else{
            loopFlag=true;
            MenuTreeNode root=getParent().getRoot();
            loopFlag=false;
            return root;
        }
    }
    // Guards getRoot against endless recursion when the parent chain forms a cycle.
    private boolean loopFlag=false;
    
    public boolean isRoot(){
       
        // A node counts as root when it has no parent, its parent id equals its own id, or it is
        // its own parent.
        if(getParent()==null||getParentId().equals(getId())||getParent()==this){
            return true;
        }else{
            return false;
        }
        
    }
    
    
    private String parentId;
    public MenuTreeNode getParent() {
        return parent;
    }
    public void setParent(MenuTreeNode parent) {
        this.parent = parent;
    }
    public String getTitle() {
        return title;
    }

    public String getId() {
        return id;
    }
    public String getHref() {
        return href;
    }

    public Vector getAllChild() {
        return allChild;
    }
    /**
     * Nodes in the replacement vector keep whatever parent links they already had.
     */
    public void setAllChild(Vector allChild) {
        this.allChild = allChild;
    }
    public String getParentId() {
        return parentId;
    }
    public void setParentId(String parentId) {
        this.parentId = parentId;
    }
}
