/*
 * Forwards the dispatcher's dispatch events to the adapter's trigger and ignores idle
 * notifications.
 */
package com.soldanor.jmx;

class AdapterListener implements com.soldanor.dispatch.DispatchListener {
    final DataAdapter adapter;

    AdapterListener(DataAdapter dataAdapter) {
        this.adapter = dataAdapter;
    }

    @Override
    public void onIdle() {
    }

    @Override
    public void onDispatch() {
        DataAdapter.getTrigger(this.adapter).fire();
    }
}
