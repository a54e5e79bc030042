/*
 * Turns a flat list of nodes linked by id and pid into a forest under a synthetic root.
 * generateTreeRoot uses up the list as it walks depth-first with a stack. It keeps pulling
 * children of the top node out of the list. It attaches each finished node to the node below it on
 * the stack. When the stack empties, it searches the remaining list for the node's parent. Both
 * lookup helpers scan the list in order and return the first match.
 */
package com.mibenex.base.core.utils;

import com.mibenex.base.core.entity.TreeNode;
import com.mibenex.base.core.utils.string.StringUtil;

import java.util.List;
import java.util.Stack;

public class TreeNodeHelper {
    /**
     * 将列表生成树
     * 主要用到栈的原理：后进先出（左右叶子中，左比右先后进栈,向左优先展开子孙节点，则右叶子后上左叶子先上栈）
     * 生成树的过程：1. 第一个对象作为根入栈，从列表中删除
     *                            2. 将栈顶对象的子对象入栈，并从列表中删除，直至找不到子对象
     *                            3. 当列表空或（栈空且找不到父对象），退出。
     *                          找到父对象：栈空且列表不空，从列表找，将找到的父对象子对象加到栈；
     *                            栈不空（栈中的对象为0层上一节点或子节点），从栈中找，将找到的父对象子对象加到栈
     * @param nodelist 节点列表，处理过程中会被清空
     * @return 虚拟根节点，其子节点为各棵树的根
     */
    public TreeNode generateTreeRoot(List<TreeNode> nodelist) {
        TreeNode root = new TreeNode(); // 根节点
        Stack<TreeNode> stack = new Stack<TreeNode>();

        // Each outer pass starts a new tree from the first remaining node, so the caller's list
        // ends up empty.
        while (nodelist.size() > 0) {
            // 对象入栈
            TreeNode cNode = nodelist.get(0);
            nodelist.remove(cNode);
            stack.push(cNode);
            // The inner loop ends only when a node is hung under root and cNode is set to null.
            while (cNode != null) {
                cNode = stack.pop();
                // 找子对象
                TreeNode chNode;
                if ((chNode = getChildren(cNode, nodelist)) != null) {
                    // The parent goes back on the stack under its child, so that the child's
                    // finished subtree can be attached to it later.
                    stack.push(cNode);
                    nodelist.remove(chNode);
                    stack.push(chNode);
                } else { // 找不到子对象
                    if (stack.size() > 0) {
                        // 父子加入
                        TreeNode pNode = stack.pop();
                        // cNode has no children left in the list, so its subtree is done; the node
                        // below it on the stack is its parent.
                        pNode.getChildren().add(cNode);
                        stack.push(pNode);
                    } else {
                        TreeNode pNode;
                        // An empty stack means cNode started this walk, but its parent may still
                        // be in the list. For [B(pid A), A], B is popped, A is found and pushed
                        // with B attached, and then A, having no parent, goes under root.
                        if ((pNode = getParent(cNode, nodelist)) != null) {
                            nodelist.remove(pNode);
                            stack.push(pNode);
                            pNode.getChildren().add(cNode);
                        } else { // 没有父对象，挂到根节点下
                            // A node whose parent is not in the remaining list becomes a top-level
                            // tree.
                            root.getChildren().add(cNode);
                            cNode = null;
                        }
                    }
                }
            }
        }

        return root;
    }

    /**
     * 找子对象
     */
    public TreeNode getChildren(TreeNode node, List<TreeNode> list) {
        for (TreeNode t : list) {
            // Nodes with an empty pid are never taken as children.
            if (StringUtil.isNotEmpty(t.getPid())
                    && t.getPid().equals(node.getId()))
                return t;
        }
        return null;
    }

    /**
     * 找父对象
     */
    public TreeNode getParent(TreeNode node, List<TreeNode> list) {
        for (TreeNode t : list) {
            // Each remaining node needs a non-null id here; a null pid never matches.
            if (t.getId().equals(node.getPid()))
                return t;
        }
        return null;
    }
}
