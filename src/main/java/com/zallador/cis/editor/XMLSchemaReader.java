/*
 * Turns an XML Schema string into a tree of BaseTreeNode objects using Castor's SchemaReader. read
 * builds a root node named Schema and adds, in order, nodes for the top-level element
 * declarations, for each named complex type with its groups and attributes, and for the top-level
 * attributes. Complex and dumpGroup call each other: Complex turns one element declaration into
 * nodes, and dumpGroup walks a model group, flattening nested groups and passing each element to
 * Complex. importSchema, remoteSchema and iPrefix are instance fields that carry state across
 * these recursive calls; iPrefix is rebuilt at the start of each read.
 */
package com.zallador.cis.editor;

import com.zallador.cis.server.Adapter;
import com.zallador.xci.service.tree.model.BaseComplexTreeNode;
import com.zallador.xci.service.tree.model.BaseTreeNode;
import com.zallador.xci.service.wsdl.model.BaseComplexType;
import com.zallador.xci.service.wsdl.model.BaseSimpleType;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;

import org.exolab.castor.xml.Namespaces;
import org.exolab.castor.xml.schema.AttributeDecl;
import org.exolab.castor.xml.schema.ComplexType;
import org.exolab.castor.xml.schema.ElementDecl;
import org.exolab.castor.xml.schema.Group;
import org.exolab.castor.xml.schema.Particle;
import org.exolab.castor.xml.schema.Schema;
import org.exolab.castor.xml.schema.XMLType;
import org.exolab.castor.xml.schema.reader.SchemaReader;

/**
 * Class XMLSchemaReader
 *       Reads an XML Schema into a tree of schema nodes, which the
 *       XMLSchemaDataAdapter shows.
 */
public class XMLSchemaReader extends Adapter
{
    /**
     * When true, Complex expands elements with a named type inline and follows every reference; it
     * is switched on only around the recursive call that expands a remote reference.
     */
    boolean importSchema=false;
    String iSchemaLocation;
    String iSchemaTargetNS;
    /**
     * Prefixes that the main schema maps to the target namespaces of its imported schemas, used to
     * recognise references into those schemas.
     */
    ArrayList iPrefix;
    /**
     * Set while one reference is checked against iPrefix and reset to false once that reference is
     * handled.
     */
    boolean remoteSchema;

    /**
     * Read an XML string from the Schema
     * @param schema A String representation of an XML Schema
     */
    public BaseComplexTreeNode read(String schema)throws IOException, Exception
    {
        BaseTreeNode schemaRootNode=null; // Root of the resulting tree.
        // For a null or empty string no parsing happens and null is returned.
        if((schema!=null)&&(schema.length()>0))
        {
            SchemaReader reader1=new SchemaReader(schema);
            Schema schema1=reader1.read();

            //Read the namespace of the schema
            Namespaces namespace=schema1.getNamespaces();
            Collection importedSchemas=schema1.getImportedSchema();
            //Prefixes of the imported schemas' namespaces
            iPrefix = new ArrayList();
            for(Iterator i = importedSchemas.iterator(); i.hasNext();) {
                Schema importedSchemaNode = (Schema)i.next();
                // An imported schema whose target namespace has no prefix in the main schema adds
                // nothing to iPrefix.
                String tempNamespace = namespace.getNamespacePrefix(importedSchemaNode.getTargetNamespace());
                    if(tempNamespace != null) {
                        iPrefix.add(tempNamespace);
                    }
            }

            Collection elementDecls=schema1.getElementDecls();
            schemaRootNode = new BaseComplexType("Schema");
            // The root gets node type 1; every other node built by this reader gets type 4.
            schemaRootNode.setNodeType(1); //set root node
            for(Iterator i=elementDecls.iterator();i.hasNext();)
            {
                ElementDecl elementNode=(ElementDecl)i.next();
                Complex(elementNode,(BaseComplexTreeNode)schemaRootNode);
            }

            Collection complexTypes = schema1.getComplexTypes();
            for(Iterator i=complexTypes.iterator();i.hasNext();)
            {
                ComplexType complexNode=(ComplexType)i.next();
                BaseComplexType node=new BaseComplexType(complexNode.getName());
                node.setNodeType(4);
                // Each particle is cast to Group; with several particles the node keeps the
                // occurrence bounds of the last one.
                for(int j=0;j<complexNode.getParticleCount();j++)
                {
                    Particle particle=complexNode.getParticle(j);
                    node.setMinOccurs(((Group)particle).getMinOccurs());
                    node.setMaxOccurs(((Group)particle).getMaxOccurs());
                    dumpGroup((Group)particle,node);
                }

                ((BaseComplexTreeNode)schemaRootNode).addChild(node);
                // Attributes of a named complex type become simple children of its node, and
                // reference attributes are flagged complex.
                Enumeration attrs = complexNode.getAttributeDecls();
                while (attrs.hasMoreElements()) {
                    AttributeDecl attr = (AttributeDecl) attrs.nextElement();

                    //all attributes are simple types
                    BaseSimpleType attrNode = new BaseSimpleType(attr.getName());
                        if(attr.isReference() == true) {
                        attrNode.setComplex(true);
                    }
                    attrNode.setParent(schemaRootNode);
                    attrNode.setNodeType(4);
                    ((BaseComplexTreeNode)node).addChild(attrNode);
                }
            }

            // Top-level attributes become direct children of the root, after the element and
            // complex-type nodes.
            Collection attributes = schema1.getAttributes();
            for(Iterator i=attributes.iterator();i.hasNext();) {
                AttributeDecl attr = (AttributeDecl)i.next();
                BaseSimpleType attrNode = new BaseSimpleType(attr.getName());
                if(attr.isReference() == true) {
                    attrNode.setComplex(true);
                }
                attrNode.setNodeType(4);
                attrNode.setParent(schemaRootNode);
                ((BaseComplexTreeNode)schemaRootNode).addChild(attrNode);
            }

        } //end check if string has length > 0
        return (BaseComplexTreeNode)schemaRootNode;
    }

    /**
     * Adds nodes for one element declaration under parent in one of four shapes: an inline complex
     * node with its attributes and group contents; a complex node with one child naming its named
     * complex type; a reference, either expanded in place or added as one node; or a simple node
     * carrying its type name. An element without a type becomes a bare simple node.
     */
    private void Complex(ElementDecl node, BaseComplexTreeNode parent)
    {
        try
        {
            XMLType type=node.getType();

            if(type!=null)
            {
                // Example: an element declaring an anonymous complexType has a type name of null
                // and is expanded inline here, while an element whose type attribute names a
                // complex type goes to the next branch unless import mode is on.
                if(node.hasChildren() &&
                  !node.isReference() &&
                  (type.getName() == null||importSchema))
                {
                    BaseComplexType complexNode=new BaseComplexType(node.getName());
                    complexNode.setNodeType(4);
                    complexNode.setParent(parent);

                    // Add the attributes inside the Complex Type
                    ComplexType parentType=(ComplexType)type;
                    // Attributes are added before the group contents, so they come first among the
                    // node's children.
                    Enumeration attrs=parentType.getAttributeDecls();
                    while (attrs.hasMoreElements())
                    {
                        AttributeDecl attr=(AttributeDecl)attrs.nextElement();
                        //all attributes are simple types
                        BaseSimpleType attrNode=new BaseSimpleType(attr.getName());
                        if(attr.isReference())
                        {
                            attrNode.setComplex(true);
                        }
                        attrNode.setParent(parent);
                        attrNode.setNodeType(4);
                        complexNode.addChild(attrNode);
                    }

                    Enumeration enumeration = parentType.enumerate();
                    while (enumeration.hasMoreElements()) {
                        Object o = enumeration.nextElement();
                        if (o instanceof Group) {
                            dumpGroup((Group)o,complexNode);
                            // In import mode an unbounded group, with max occurs -1, marks the
                            // node complex and gives it the namespace prefix.
                            if (importSchema && ((Group)o).getMaxOccurs() == -1) {
                                complexNode.setComplex(true);
                                complexNode.setNsPrefix(iSchemaTargetNS);
                            }
                            // Occurrence bounds come from the last group enumerated.
                            complexNode.setMinOccurs(((Group)o).getMinOccurs());
                            complexNode.setMaxOccurs(((Group)o).getMaxOccurs());
                        } else {
                            // Content other than a group is printed to standard output and
                            // skipped.
                            System.out.println(" [dump] ***** Unknown particle type: " + o.getClass().getName());
                        }
                    }
                    parent.addChild((BaseTreeNode)complexNode);
                }
                else if(type.isComplexType()&&!node.isReference())
                {
                    // Element of a named complex type: the type name becomes a child node.
                    BaseComplexType complexNode=new BaseComplexType(node.getName());
                    complexNode.setNodeType(4);
                    complexNode.setParent(parent);
                    complexNode.setMinOccurs(node.getMinOccurs());
                    complexNode.setMaxOccurs(node.getMaxOccurs());
                    parent.addChild((BaseTreeNode)complexNode);

                    // The type name becomes one child flagged complex, so the named type appears
                    // as a single node instead of being expanded.
                    BaseSimpleType sNode=new BaseSimpleType(type.getName());
                    sNode.setParent(complexNode);
                    sNode.setNodeType(4);
                    sNode.setComplex(true);
                    complexNode.addChild((BaseTreeNode)sNode);

                }
                else
                {
                    // Append the simple type to the newly created entity.
                    BaseSimpleType simple=null;

                    if(node.isReference()==true)
                    {
                        // A reference whose name starts with a prefix of an imported schema points to a remote schema;
                        // complex remote references are expanded in place.
                        for (int i = 0; i < iPrefix.size(); i++) {
                            // Example: with iPrefix holding "imp", a reference named "imp:Order"
                            // marks the reference as remote.
                            if (node.getReferenceName().startsWith(iPrefix.get(i).toString())) {
                                remoteSchema = true;
                            }
                        }
                            // Because && binds tighter than ||, this reads as complex and remote,
                            // or import mode: once importing, every reference is followed.
                            if (type.isComplexType() && remoteSchema == true || importSchema) {
                                ElementDecl elNode = node.getReference();
                                boolean wasImporting = importSchema;
                                importSchema=true;
                                Complex(elNode, parent);
                                // Restored after the recursion, so a nested import keeps the outer
                                // import mode.
                                importSchema=wasImporting;
                            } else {
                                BaseSimpleType refNode=new BaseSimpleType(node.getName());
                                // Flagged complex when there are no imports or the reference is
                                // local, so only a remote reference whose type is not complex
                                // stays unflagged.
                                if (iPrefix.size() < 1 || remoteSchema == false) {
                                    refNode.setComplex(true);
                                }
                                refNode.setNodeType(4);
                                refNode.setParent(parent);
                                refNode.setMinOccurs(node.getMinOccurs());
                                refNode.setMaxOccurs(node.getMaxOccurs());
                                parent.addChild(refNode);
                            }
                            // Reset so the next reference is checked from scratch.
                            remoteSchema = false;
                    }
                    else
                    {
                        // A non-reference element with a simple type keeps the type name in its
                        // node along with its occurrence bounds.
                        simple=new BaseSimpleType(node.getName(),
                                                  null,
                                                  null,
                                                  type.getName(),
                                                  false);
                        simple.setNodeType(4);
                        simple.setMinOccurs(node.getMinOccurs());
                        simple.setMaxOccurs(node.getMaxOccurs());
                        parent.addChild(simple);
                    }
                }
            }
            else
            {
                // Element without a type.
                BaseSimpleType sNode=new BaseSimpleType(node.getName());
                sNode.setNodeType(4);
                parent.addChild((BaseTreeNode)sNode);
            }
        }
        catch (XMLSchemaReaderArrayOutOfBoundsException ex)
        {
        }
    }

    /**
     * Walks a group's particles in order, recursing into nested groups without creating nodes for
     * them, so their elements land directly under parent; each element declaration goes to
     * Complex.
     */
    private void dumpGroup(Group node, BaseComplexTreeNode parent)
    {
        Enumeration enumeration = node.enumerate();
        while (enumeration.hasMoreElements()) {
            Object o = enumeration.nextElement();
            if (o instanceof Group) {
                dumpGroup((Group)o,parent);
            } else if (o instanceof ElementDecl) {
                Complex((ElementDecl)o,parent);
            } else {
                // Particles that are neither groups nor element declarations are printed to
                // standard output and skipped.
                System.out.println("[dumpGroup] ***** Unknown particle type: " + o.getClass().getName());
            }
        }
    }
}
