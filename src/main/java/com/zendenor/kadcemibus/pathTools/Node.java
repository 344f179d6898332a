package com.zendenor.kadcemibus.pathTools;

import java.util.ArrayList;

/**
 * Graph node. Equality is identity because equals and hashCode are not overridden, and the HashSet
 * and PriorityQueue in AStar rely on this.
 */
class Node {

    //identifier
    public final String value;

    //maintain a parent node for the final path creation
    public Node parent;

    //an array with all the adjacency nodes
    public ArrayList<Edge> adjacencies;

    //the g-score of a node.
    public double g_scores;

    //the f-score of the node
    public double f_scores = 0;

    public double h_scores;

    /**
     * Kind of the edge that last set parent, copied from Edge.status.
     */
    public int status;
    /**
     * Id is either a station id or "stationId_line".
     */
    public StaniceLatLon st;

    //Node constructor
    public Node(StaniceLatLon argValue) {
        value = argValue.getId();

        this.st = argValue;

    }

    //toString function that allows us to print the node
    @Override
    public String toString() {
        return value;
    }

}
