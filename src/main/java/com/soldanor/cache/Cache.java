package com.soldanor.cache;

/**
 * A list of nodes, oldest first. Nodes are appended under the cache's lock and
 * linked through their atomic references, so readers walk the list without locking.
 */
public class Cache<T> {

    private final Node head;
    private Node tail;
    private long lastStamp;

    public Cache() {
        head = new Node(this);
        Node.setReady(head, true);
        tail = head;
    }

    /**
     * Appends a node that holds the given value.
     */
    public synchronized Node create(T value) {
        Node node = append();
        Node.setValue(node, value);
        Node.setReady(node, true);
        return node;
    }

    /**
     * Returns the node at the given position, appending empty nodes up to it.
     */
    public synchronized Node getNode(int index) {
        Node node = head;
        for (int i = 0; i <= index; i++) {
            Node next = (Node) Node.getNext(node).get();
            node = next != null ? next : append();
        }
        return node;
    }

    /**
     * Returns how many nodes hold a value.
     */
    public int size() {
        int count = 0;
        for (Node node = next(head); node != null; node = next(node)) {
            if (Node.getValue(node) != null) {
                count++;
            }
        }
        return count;
    }

    /**
     * Returns the value of the oldest node, skipping the nodes that hold none when asked to.
     */
    @SuppressWarnings("unchecked")
    public T take(boolean skipEmpty) {
        for (Node node = next(head); node != null; node = next(node)) {
            Object value = Node.getValue(node);
            if (value != null || !skipEmpty) {
                return (T) value;
            }
        }
        return null;
    }

    /**
     * Returns the node's value; a node that is not ready yet is made ready when it is
     * required, and stays as it is otherwise.
     */
    static Object fetch(Cache cache, Node node, boolean createIfRequired) {
        synchronized (cache) {
            if (!Node.isReady(node) && createIfRequired) {
                Node.setReady(node, true);
            }
            return Node.getValue(node);
        }
    }

    /**
     * Checks that the links agree both ways and that the stamps grow along the list;
     * returns the number of nodes after the head.
     */
    int verify() {
        int count = 0;
        long stamp = Node.getStamp(head);
        for (Node node = head, next = next(head); next != null; node = next, next = next(next)) {
            if (Node.getPrev(next).get() != node || Node.getStamp(next) <= stamp) {
                throw new IllegalStateException("node " + count + " is out of order");
            }
            stamp = Node.getStamp(next);
            count++;
        }
        return count;
    }

    private Node append() {
        Node node = new Node(this);
        Node.setStamp(node, ++lastStamp);
        Node.getPrev(node).set(tail);
        Node.getNext(tail).set(node);
        tail = node;
        return node;
    }

    private static Node next(Node node) {
        return (Node) Node.getNext(node).get();
    }
}
