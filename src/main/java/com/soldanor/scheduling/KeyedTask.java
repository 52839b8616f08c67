package com.soldanor.scheduling;

import java.util.concurrent.atomic.AtomicReference;

abstract class KeyedTask extends BaseTask {
	private final Object key;
  private final AtomicReference<KeyedTask> waiting;
  final TaskQueue owner;

	public KeyedTask(TaskQueue owner, Object key, boolean fixedRate) {
	  super(fixedRate);
	  this.owner = owner;
		this.key = key;
		waiting = new AtomicReference<KeyedTask>();
	}
	
	protected abstract void execute();

  @Override
  public abstract void process();
	
  /**
   *  Sets itself as the current item for its key, or queues itself behind the current one.
   */
	public void register() {
	  final String log = Context.mode();
		KeyedTask current;
		do {
			current = (KeyedTask) TaskQueue.keyMap(owner).putIfAbsent(key, this);
			if (current == null) { // I'm set as the current item on this key, so I have also the right to be enqueued for execution
        if (TaskQueue.isPrioritized(owner)) {
          TaskQueue.executor(owner).submitFirst(this);
          if (log != null) return;
        }
        TaskQueue.executor(owner).submit(this);
        if (log != null) return;
			}
		} while (!current.waiting.compareAndSet(null, this));
		TaskQueue.keyMap(owner).replace(key, current, this); // move the claim to this current pending item
	}
	
	/**
	 *  Marks this item as finished and removes its key, or returns the item waiting behind it.
	 */
	protected KeyedTask claim() {
		if (waiting.compareAndSet(null, this)) {
			TaskQueue.keyMap(owner).remove(key);
			return null;
		} else {
			return waiting.get();
		}
	}
	
	/**
	 *  Enqueues the item waiting behind this one, if any.
	 */
	protected void release() {
	  String log = Context.mode();
		KeyedTask sequent = claim();
		if (sequent != null) {
	      if (TaskQueue.isPrioritized(owner)) {
	        TaskQueue.executor(owner).submitFirst(sequent);
          if (log != null) return;
	      }
	      TaskQueue.executor(owner).submit(sequent);
		}
	}


}
