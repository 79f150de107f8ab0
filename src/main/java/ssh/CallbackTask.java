package ssh;

import calls.CallRef;

import kotlin.jvm.functions.Function0;

import util.PluginUtils;

/** Runnable that runs a task on behalf of a plugin call. */
public final class CallbackTask implements Runnable {

	public final int kind;
	public final CallRef call;
	public final Function0 task;

	public CallbackTask(CallRef call, Function0 task, int kind) {
		this.kind = kind;
		this.call = call;
		this.task = task;
	}

	@Override
	public final void run() {
		switch (kind) {
		case 0:
			// Every kind runs the task through PluginUtils.runTask with the call.
			PluginUtils.runTask(call, task);
			break;
		default:
			PluginUtils.runTask(call, task);
			break;
		}
	}
}
