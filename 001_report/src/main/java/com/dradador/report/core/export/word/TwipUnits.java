/*
 * Static conversions among twips (twentieths of a point), points, inches, millimeters and EMUs,
 * chained through points: inches are 72 points and millimeters come from inches at 25.4.
 */
package com.dradador.report.core.export.word;

import com.dradador.report.core.util.Tools;

import java.math.BigInteger;

public class TwipUnits {
  public TwipUnits() {
  }

  public static float twipsToMillimeters(float twips) {
    return (float)(twipsToInches(twips) * 25.4D);
  }

  public static float bigTwipsToMillimeters(BigInteger twips) {
    return (float)(bigTwipsToInches(twips) * 25.4D);
  }

  public static float emuToPoints(long emus) {
    // Dividing by 20, then by 635, divides EMUs by 12700, so 12700 EMUs give one point.
    return twipsToPoints((float)emus) / 635.0F;
  }

  public static float twipsToPoints(float twips) {
    return twips / 20.0F;
  }

  public static double mmToTwips(double mm) {
    return pointsToTwips(Tools.mmToPt(mm));
  }

  public static double pointsToTwips(double points) {
    return points * 20.0D;
  }

  public static int intTwipsToPoints(int twips) {
    // Integer division truncates, so 39 twips give 1 point.
    return twips / 20;
  }

  public static float bigTwipsToPoints(BigInteger twips) {
    return (float)twips.intValue() / 20.0F;
  }

  public static float twipsToInches(float twips) {
    // 1440 twips are 72 points, which is one inch.
    return twipsToPoints(twips) / 72.0F;
  }

  public static float bigTwipsToInches(BigInteger twips) {
    return bigTwipsToPoints(twips) / 72.0F;
  }
}
