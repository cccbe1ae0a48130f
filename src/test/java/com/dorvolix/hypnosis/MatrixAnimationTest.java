/*
 * Checks that MatrixAnimation writes its rotation into the Matrix given to its constructor, for a
 * 100 by 50 view turned linearly over 1000 ms.
 */
package com.dorvolix.hypnosis;

import static org.junit.Assert.assertArrayEquals;

import android.graphics.Matrix;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MatrixAnimationTest {

	@Test
	public void turnsTheCallersMatrixTwiceAboutTheViewsCentre() {
		Matrix matrix = new Matrix();
		MatrixAnimation animation = new MatrixAnimation(matrix);
		animation.initialize(100, 50, 100, 50);
		animation.setInterpolator(new LinearInterpolator());
		animation.setDuration(1000);
		animation.setStartTime(0);

		animation.getTransformation(0, new Transformation());
		// At 250 ms, a quarter of the run, a half turn about the centre (50, 25) sends corner (0,
		// 0) to (100, 50); at the end the corner is back at (0, 0).
		animation.getTransformation(250, new Transformation());
		float[] corner = {0, 0};
		matrix.mapPoints(corner);
		assertArrayEquals(new float[] {100, 50}, corner, 0.01f);

		animation.getTransformation(1000, new Transformation());
		corner = new float[] {0, 0};
		matrix.mapPoints(corner);
		assertArrayEquals(new float[] {0, 0}, corner, 0.01f);
	}
}
