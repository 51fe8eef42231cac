/*
 * Posted by stopEditing. On the view's thread it hides and invalidates the editor, marks the
 * controller committed, then asks the host to redraw.
 */
package com.qo.android.quicksheet.drawing.control;

final class DrawingInvalidateTask implements Runnable {
	private DrawingController controller;

	DrawingInvalidateTask(DrawingController controller) {
		this.controller = controller;
	}

	@Override
	public void run() {
		controller.view.hide();
		controller.view.invalidate();
		controller.committed = true;
		controller.host.requestRedraw();
	}
}
