package cn.braverex.arrow;

import java.util.List;

/**
 * An arrow whose body narrows from a wide tail to the head.
 */
class WedgeArrow extends LineArrow {
	WedgeArrow(ArrowPoint head, ArrowPoint tail) {
		super(head, tail);
	}

	WedgeArrow(ArrowPoint head, ArrowPoint middle, ArrowPoint tail) {
		super(head, middle, tail);
	}

	WedgeArrow(ArrowPoint head, ArrowPoint middle1, ArrowPoint middle2, ArrowPoint tail) {
		super(head, middle1, middle2, tail);
	}

	@Override
	protected List buildPoints() {
		return outline(handles, 0.1, 0.025, 0.07, 0.2, false);
	}
}
