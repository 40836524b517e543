package cn.braverex.arrow;

import java.util.List;

/**
 * A swallow-tailed arrow. Unlike the other arrows, its constructors take the handles from the
 * tail to the head.
 */
class SwallowtailArrow extends LineArrow {
	SwallowtailArrow(ArrowPoint tail, ArrowPoint head) {
		super(new ArrowPoint[] { tail, head });
	}

	SwallowtailArrow(ArrowPoint tail, ArrowPoint middle, ArrowPoint head) {
		super(new ArrowPoint[] { tail, middle, head });
	}

	SwallowtailArrow(ArrowPoint tail, ArrowPoint middle1, ArrowPoint middle2, ArrowPoint head) {
		super(new ArrowPoint[] { tail, middle1, middle2, head });
	}

	@Override
	protected List buildPoints() {
		return outline(handles, 0.06, 0.04, 0.1, 0.2, true);
	}
}
