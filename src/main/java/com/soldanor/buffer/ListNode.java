/*
 * Doubly linked list node holding one value plus references to its previous and next nodes.
 */
package com.soldanor.buffer;

class ListNode
{
    Object value;
    ListNode prev;
    ListNode next;
    
    ListNode(final Object value, final ListNode prev, final ListNode next) {
        this.value = value;
        this.prev = prev;
        this.next = next;
    }
}
