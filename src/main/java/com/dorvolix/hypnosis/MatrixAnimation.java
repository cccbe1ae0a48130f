/*
 * Spins a caller-owned Matrix about the animated view's center, two full turns over one run, by
 * adding only the angle gained since the previous frame.
 */
package com.dorvolix.hypnosis;

import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class MatrixAnimation extends Animation {

	 private Matrix mMatrix;
	 private float mPivotX;
	 private float mPivotY;
	 private float mPrevTime;

	 public MatrixAnimation(Matrix matrix) {
		 mMatrix = matrix;
	 }

	 @Override
	 protected void applyTransformation(float interpolatedTime, Transformation transformation) {

		 // Example: interpolated time moving from 0.25 to 0.5 adds 720 * 0.25 = 180 degrees;
		 // mPrevTime starts at 0.
		 float angle = 360*2*(interpolatedTime - mPrevTime);

		 // rotate the matrix
		 mMatrix.postRotate(angle, mPivotX, mPivotY);

		 mPrevTime = interpolatedTime;                
	 }

	 @Override
	 public void initialize(int width, int height, int parentWidth, int parentHeight) {
		 super.initialize(width, height, parentWidth, parentHeight);

		 mPivotX = width / 2f;
		 mPivotY = height / 2f;
	 }
}
