package com.zallador.cis.workplace;

import com.zallador.cis.server.util.TREECollection;

/**
 * This menu listener provides example menus for the workplace.
 */
public class MFCustomEventListener extends MFEventListenerBase {

    /**
     * Mode value handed to the base listener, which decides what it means when the limit on open
     * workplace activities is reached.
     */
    protected int getMaxNumberActivitiesMode() {
        return 2;
    }

    /**
     * Returning null leaves this popup title unset.
     */
    protected String getPopupTitelMaxNumberOfWorkplaceActivitiesReached(
        int intActivitySelected) {
        //Implement message if required
        return null;
    }

    /**
     * Returning null leaves this popup message unset.
     */
    protected String getPopupMessageNumberOfWorkplaceActivitiesReached(
        int intActivitySelected) {
        //Implement message if required
        return null;
    }

    /**
     * Returning null leaves this popup message unset.
     */
    protected String getPopupMessagePopupMenuClosedByUser() {
        //Implement message if required
        return null;
    }

    /**
     * Returning null leaves this popup title unset.
     */
    protected String getPopupTitelPopupMenuClosedByUser() {
        //Implement message if required
        return null;
    }

    /**
     * Builds the context menu for a tree node. Every item is initialised with the active topic's
     * tree and the possible selection, but with a null context node. Returns null only if
     * MFCustomEventListenerException escapes.
     */
    protected TREECollection buildContextMenu(IMFWorkplace objWorkplace,
        MFWorkplaceTopic objActiveTopic,
        MFWorkplaceTreeNodeGeneral objContextNode,
        MFWorkplaceTreeNodeGeneral[] aPossibleSelection) {
        // This example returns a simple context menu
        
        // In this context menu the following items are defined:
        // - New (active, not separated)
        // - |-- Folder (active, not separated)
        // - |-- Category (active, not separated)
        // - Exchange (active, not separated by line)
        // - Paste (active, not separated by line)
        // - Remove (active, separated by line)
        
        // Creating context menu for node
        final int TOP_NODE_NEW = 0;
        // The type numbers are not in menu order, so the order of the addTopNode and addSubNode
        // calls alone sets the order shown to the user.
        final int SUB_NODE_FOLDER = 1;
        final int SUB_NODE_CATEGORY = 2;
        final int TOP_NODE_EXCHANGE = 6;
        final int TOP_NODE_PASTE = 7;
        // Remove uses type 3 even though it is shown last.
        final int TOP_NODE_REMOVE = 3; 

        try {
            // objActiveTopic must not be null here, because the tree is read before any item is
            // built.
            TREECollection objActiveTopicTree = objActiveTopic.getTree();
            TREECollection objMenuTree = new TREECollection();
            MFCustomMenuNodeInfo objMenuNodeType = null;
            // objMenuNodeType stays pointed at the New node until both sub nodes have been
            // attached to it, so it must not be reassigned earlier.
            MFCustomMenuNodeInfo objMenuNode = null;
    
            //Top node: New
            objMenuNodeType = new MFCustomMenuNodeInfo(this);
            // The New node is added with false, while every other top node is added with true.
            objMenuNodeType.init(TOP_NODE_NEW, objWorkplace, objActiveTopicTree, 
                aPossibleSelection, null, objActiveTopic);
            objMenuTree.addTopNode(objMenuNodeType, false);
            
            //Sub node: Folder (child of New)
            objMenuNode = new MFCustomMenuNodeInfo(this);
            // Folder is attached as a child of New, so New has to be in the tree before this call.
            objMenuNode.init(SUB_NODE_FOLDER, objWorkplace, objActiveTopicTree, 
                aPossibleSelection, null, objActiveTopic);
            objMenuTree.addSubNode(objMenuNode, objMenuNodeType, true, false);
            //Sub node: Category (child of New)
            objMenuNode = new MFCustomMenuNodeInfo(this);
            // Category is attached as a second child of New, after Folder.
            objMenuNode.init(SUB_NODE_CATEGORY, objWorkplace, objActiveTopicTree, 
                aPossibleSelection, null, objActiveTopic);
            objMenuTree.addSubNode(objMenuNode, objMenuNodeType, true, false);
    
            //Top node: Exchange
            objMenuNodeType = new MFCustomMenuNodeInfo(this);
            // Reusing objMenuNodeType from this point on ends any further children for New.
            objMenuNodeType.init(TOP_NODE_EXCHANGE, objWorkplace, objActiveTopicTree, 
                aPossibleSelection, null, objActiveTopic);
            objMenuTree.addTopNode(objMenuNodeType, true);

            //Top node: Paste
            objMenuNodeType = new MFCustomMenuNodeInfo(this);
            // objMenuNodeType must still refer to Paste when the inactive check below runs, so
            // nothing may be inserted between these steps that reassigns it.
            objMenuNodeType.init(TOP_NODE_PASTE, objWorkplace, objActiveTopicTree, 
                aPossibleSelection, null, objActiveTopic);
            objMenuTree.addTopNode(objMenuNodeType, true);
            // Do not provide active "Paste" when clip board is empty or
            // when user selected a protected node
            if (super.getClipboardSize() == 0 || 
                objContextNode.getOpened() == 2)
            {
                // Paste is still added to the menu; it is only greyed out. This happens when the
                // clipboard size is 0 or the context node's getOpened() is 2, the value this code
                // treats as protected. objContextNode must not be null.
                objMenuNodeType.setInactive(true);
            }
            
            //Top node: SEPERATOR
            objMenuNodeType = new MFCustomMenuNodeInfo(this);
            // The separator is built from the string class name "&SEPARATOR" instead of a type
            // number. It sits directly before Remove, so Remove is the only item shown below a
            // line.
            objMenuNodeType.init("&SEPARATOR", null, objWorkplace, objActiveTopicTree, 
                aPossibleSelection, null, objActiveTopic);
            objMenuTree.addTopNode(objMenuNodeType, true);
    
            //Top node: Remove
            objMenuNodeType = new MFCustomMenuNodeInfo(this);
            objMenuNodeType.init(TOP_NODE_REMOVE, objWorkplace, objActiveTopicTree, 
                aPossibleSelection, null, objActiveTopic);
            objMenuTree.addTopNode(objMenuNodeType, true);

            // The caller receives the finished tree.
            return objMenuTree;
        }
        catch (MFCustomEventListenerException exception) {
            //!CCE Component exception handling not yet defined
        }
        // Null is returned only when MFCustomEventListenerException reaches this method.
        return null;
    }

    /**
     * Builds the drop menu. It always holds two items, Move and Copy. The target node selects
     * which pair of type numbers is used. objTargetNode must not be null.
     */
    protected TREECollection buildDropMenu(IMFWorkplace objWorkplace,
        MFWorkplaceTopic objActiveTopic,
        MFWorkplaceTreeNodeGeneral objTargetNode,
        MFWorkplaceTreeNodeGeneral[] aPossibleSelection) {
        // This example returns a simple drop menu
        
        // The menu contains the entries "Move" and "Copy"

        // Creating context menu for node
        final int TOP_NODE_MOVE = 10;
        final int TOP_NODE_COPY = 11;
        // Types 8 and 9 are the unprotected Move and Copy, used when getOpened() is not 2. Types
        // 10 and 11 are used when it is 2.
        final int TOP_NODE_MOVE_UNPROTECTED = 8;
        final int TOP_NODE_COPY_UNPROTECTED = 9;

        // This method has no try block. An exception thrown by the base class goes to the caller;
        // only the inner init calls swallow MFCustomEventListenerException.
        TREECollection objMenuTree = new TREECollection();
        MFCustomMenuNodeInfo objMenuNodeType = null;
        
        // If the target node is protected, show a drop-down
        if (objTargetNode.getOpened() == 2) {
            //Add a top node move
            objMenuNodeType = new MFCustomMenuNodeInfo(this);
            // Unlike the context menu, the drop target is passed as the context node here.
            objMenuNodeType.init(TOP_NODE_MOVE, objWorkplace, objActiveTopic.getTree(), 
                aPossibleSelection, objTargetNode, objActiveTopic);
            objMenuTree.addTopNode(objMenuNodeType, true);
        
            //Add a top node copy
            objMenuNodeType = new MFCustomMenuNodeInfo(this);
            objMenuNodeType.init(TOP_NODE_COPY, objWorkplace, objActiveTopic.getTree(), 
                aPossibleSelection, objTargetNode, objActiveTopic);
            objMenuTree.addTopNode(objMenuNodeType, true);
        } else { // If not, allow the user to move/copy the nodes
            //Add a top node move
            objMenuNodeType = new MFCustomMenuNodeInfo(this);
            objMenuNodeType.init(TOP_NODE_MOVE_UNPROTECTED, objWorkplace, objActiveTopic.getTree(), 
                aPossibleSelection, objTargetNode, objActiveTopic);
            objMenuTree.addTopNode(objMenuNodeType, true);
        
            //Add a top node copy
            objMenuNodeType = new MFCustomMenuNodeInfo(this);
            objMenuNodeType.init(TOP_NODE_COPY_UNPROTECTED, objWorkplace, objActiveTopic.getTree(), 
                aPossibleSelection, objTargetNode, objActiveTopic);
            objMenuTree.addTopNode(objMenuNodeType, true);
        }
        // The result is never null. It always holds exactly two top nodes.
        return objMenuTree;
    }

    /**
     * Builds the workspace function menu with New Folder and New Category. Both are built with a
     * null selection and a null context node.
     */
    protected TREECollection buildFunctionContextMenu(IMFWorkplace objWorkplace,
        MFWorkplaceTopic objActiveTopic) {
        // This example returns a simple workspace function menu
        // In this workspace function menu the following items are defined:
        // - New Folder (active, not separated)
        // - New Category (active, not separated)

        // Creating context menu for node
        final int TOP_NODE_NEW_FOLDER = 5;
        // The type numbers 5 and 4 are not in display order; New Folder appears first only because
        // it is added first.
        final int TOP_NODE_NEW_CATEGORY = 4;

        try {
            TREECollection objMenuTree = new TREECollection();
            MFCustomMenuNodeInfo objMenuNodeType = null;
    
            //Top node: New Folder
            objMenuNodeType = new MFCustomMenuNodeInfo(this);
            objMenuNodeType.init(TOP_NODE_NEW_FOLDER, objWorkplace, objActiveTopic.getTree(), 
                null, null, objActiveTopic);
            objMenuTree.addTopNode(objMenuNodeType, true);
    
            //Top node: New Category
            objMenuNodeType = new MFCustomMenuNodeInfo(this);
            objMenuNodeType.init(TOP_NODE_NEW_CATEGORY, objWorkplace, objActiveTopic.getTree(), 
                null, null, objActiveTopic);
            objMenuTree.addTopNode(objMenuNodeType, true);

            return objMenuTree;
        }
        catch (MFCustomEventListenerException exception) {
            //!CCE Component exception handling not yet defined
        }
        return null;
    }

    /**
     * Builds the menu for a topic tab. It holds only New Folder, built against the selected tab's
     * tree instead of the active topic's tree.
     */
    protected TREECollection buildMFTopicContextMenu(IMFWorkplace objWorkplace,
        MFWorkplaceTopic objTabSelected) {
        // This example returns a simple tab selection
        // - New Folder (active, not separated)

        // Creating context menu for node
        final int TOP_NODE_NEW_FOLDER = 5;

        try {
            TREECollection objMenuTree = new TREECollection();
            MFCustomMenuNodeInfo objMenuNodeType = null;
    
            //Top node: New Folder
            objMenuNodeType = new MFCustomMenuNodeInfo(this);
            // objTabSelected must not be null.
            objMenuNodeType.init(TOP_NODE_NEW_FOLDER, objWorkplace, objTabSelected.getTree(), 
                null, null, objTabSelected);
            objMenuTree.addTopNode(objMenuNodeType, true);
            
            return objMenuTree;
        }
        catch (MFCustomEventListenerException exception) {
            //!CCE Component exception handling not yet defined
        }
        return null;
    }


    /**
     * @excom This class implements the inner node class for the menu tree.
     *
     */

    public class MFCustomMenuNodeInfo extends MFMenuNodeInfoBase {
        /**
         * The listener is passed to the base class so that each item is tied to the listener that
         * created it.
         */
        MFCustomMenuNodeInfo(MFEventListenerBase objEventListener) {
            super(objEventListener);
        }
        
        // The init methods delegate to the base class and ignore
        // listener exceptions
        protected void init(String strClass, String strAlternateContextMenu,
            IMFWorkplace objWorkplace, TREECollection objActionTree,
            MFWorkplaceTreeNodeGeneral[] objPossibleSelectionList,
            MFWorkplaceTreeNodeGeneral objContextNode,
            MFWorkplaceTopic objActiveTopic) {
        // MFCustomEventListenerException thrown by the base init is discarded here. The node is
        // then still used as initialised so far, and the catch blocks in the build methods never
        // see this exception from init.
        try{
            super.init(strClass, strAlternateContextMenu, objWorkplace,
                objActionTree, objPossibleSelectionList, objContextNode,
                objActiveTopic);
        }catch(MFCustomEventListenerException exception) {}
        }

        protected void init(int intNodeType, IMFWorkplace objWorkplace,
            TREECollection objActionTree,
            MFWorkplaceTreeNodeGeneral[] objPossibleSelectionList,
            MFWorkplaceTreeNodeGeneral objContextNode,
            MFWorkplaceTopic objActiveTopic) {
            try{
               // Same rule as the string overload: MFCustomEventListenerException from the base
               // init is swallowed.
               super.init(intNodeType, objWorkplace, objActionTree, objPossibleSelectionList,
                   objContextNode, objActiveTopic);
        } catch(MFCustomEventListenerException exception) {}
        }
    }
}
