/*
 * Directed weighted link to a target node; the search copies its status onto that node when it
 * reaches the node through this edge.
 */
package com.zendenor.kadcemibus.pathTools;

class Edge {
    public final Node target;
    public final double cost;
    public int status;

    public Edge(Node argTarget, double argCost, int argstatus) {
        target = argTarget;
        cost = argCost;
        status = argstatus;

    }
}
