/*
 * Stores one SVG-style path command letter with its flat list of numeric arguments, and replays
 * arrays of such segments onto an Android Path. toPath walks the segments in order, carrying the
 * pen position, the last control point and the current subpath start from one segment to the next.
 * It picks a drawing call per letter, with uppercase meaning absolute and lowercase relative. Arc
 * commands go to arcToCubics, which finds the ellipse center and draws the arc as a run of cubic
 * Bézier pieces. A segment's arguments may repeat its command several times and are consumed in
 * fixed-size groups.
 */
package app.svgpath;

import android.graphics.Path;
import android.util.Log;

import app.util.FloatArrays;

public final class PathSegment {
    public char type;
    /**
     * Arguments are flattened in command order, and toPath expects a whole number of groups of the
     * command's size because it indexes ahead within each group.
     */
    public final float[] params;

    public PathSegment(char type, float[] params) {
        this.type = type;
        this.params = params;
    }

    // Approximates an elliptical arc with cubic Bézier segments.
    public static void arcToCubics(Path path, float startX, float startY, float endX, float endY, float radiusX,
            float radiusY, float rotation, boolean largeArc, boolean sweep) {
        // Maps both endpoints into a frame rotated by -rotation and divided by the radii, where
        // the ellipse becomes a unit circle; the names ending in p are in that frame.
        double radians = Math.toRadians(rotation);
        double cos = Math.cos(radians);
        double sin = Math.sin(radians);
        double currentX = startX;
        double currentY = startY;
        double rx = radiusX;
        double startXp = (currentY * sin + currentX * cos) / rx;
        double ry = radiusY;
        double startYp = (currentY * cos + -startX * sin) / ry;
        double targetY = endY;
        double endXp = (targetY * sin + endX * cos) / rx;
        double endYp = (targetY * cos + -endX * sin) / ry;
        double dx = startXp - endXp;
        double dy = startYp - endYp;
        double midX = (startXp + endXp) / 2.0;
        double midY = (startYp + endYp) / 2.0;
        double distanceSq = dy * dy + dx * dx;
        // Identical endpoints define no arc, so nothing is drawn.
        if (distanceSq == 0.0) {
            Log.w("PathParser", " Points are coincident");
            return;
        }
        // root scales the chord vector to the center's distance from the midpoint, sqrt(1 -
        // d²/4)/d. A negative value under the root means the chord is longer than the unit
        // diameter 2.
        double discriminant = 1.0 / distanceSq - 0.25;
        if (discriminant < 0.0) {
            Log.w("PathParser", "Points are too far apart " + distanceSq);
            // Enlarges both radii so the chord just fits, then retries. Dividing by 1.99999 rather
            // than 2 keeps the next discriminant slightly positive; for example, distanceSq 16
            // gives a scale of about 2.00001, so the new unit-frame chord is about 1.99999.
            float scale = (float) (Math.sqrt(distanceSq) / 1.99999);
            arcToCubics(path, startX, startY, endX, endY, radiusX * scale, radiusY * scale, rotation, largeArc, sweep);
            return;
        }
        double root = Math.sqrt(discriminant);
        double offsetX = dx * root;
        double offsetY = root * dy;
        double centerXp;
        double centerYp;
        // The two candidate centers lie on opposite sides of the chord, and comparing the two
        // flags chooses the one that yields the requested large/small and direction combination.
        if (largeArc == sweep) {
            centerXp = midX - offsetY;
            centerYp = midY + offsetX;
        } else {
            centerXp = midX + offsetY;
            centerYp = midY - offsetX;
        }
        double angle = Math.atan2(startYp - centerYp, startXp - centerXp);
        double sweepAngle = Math.atan2(endYp - centerYp, endXp - centerXp) - angle;
        // The difference of two atan2 results lies in (-2π, 2π), and when its sign disagrees with
        // sweep, a full turn (2π) is added or subtracted. For example, sweep true with -π/2
        // becomes 3π/2.
        if (sweep != sweepAngle >= 0.0) {
            if (sweepAngle > 0.0) {
                sweepAngle -= 6.283185307179586;
            } else {
                sweepAngle += 6.283185307179586;
            }
        }
        // Undoes the mapping for the center by scaling by the radii, then rotating by +rotation
        // back into path coordinates.
        double scaledCenterX = centerXp * rx;
        double scaledCenterY = centerYp * ry;
        double centerX = scaledCenterX * cos - scaledCenterY * sin;
        double centerY = scaledCenterY * cos + scaledCenterX * sin;
        // One cubic is drawn per started π/4 of sweep, so 3π/2 gives 6 pieces.
        int segmentCount = (int) Math.ceil(Math.abs(sweepAngle * 4.0 / Math.PI));
        double cosRotation = Math.cos(radians);
        double sinRotation = Math.sin(radians);
        double cosAngle = Math.cos(angle);
        double sinAngle = Math.sin(angle);
        double negativeRx = -rx;
        double negativeRxCos = negativeRx * cosRotation;
        double rySin = ry * sinRotation;
        // This is the derivative of the rotated ellipse point with respect to the parameter angle,
        // taken at the start angle, and each piece's control points are placed along these
        // tangents.
        double tangentX = negativeRxCos * sinAngle - rySin * cosAngle;
        double negativeRxSin = negativeRx * sinRotation;
        double ryCos = ry * cosRotation;
        double tangentY = cosAngle * ryCos + sinAngle * negativeRxSin;
        double angleStep = sweepAngle / segmentCount;
        int segment = 0;
        while (segment < segmentCount) {
            double nextAngle = angle + angleStep;
            double sinNext = Math.sin(nextAngle);
            double cosNext = Math.cos(nextAngle);
            // Point on the ellipse at nextAngle, in path coordinates.
            double nextX = rx * cosRotation * cosNext + centerX - rySin * sinNext;
            double nextY = ryCos * sinNext + (rx * sinRotation * cosNext + centerY);
            double nextTangentX = negativeRxCos * sinNext - rySin * cosNext;
            double nextTangentY = cosNext * ryCos + sinNext * negativeRxSin;
            double delta = nextAngle - angle;
            double tan = Math.tan(delta / 2.0);
            double sinDelta = Math.sin(delta);
            // Control-point distance along the tangent for a piece spanning delta radians; for a
            // 90° span of a unit circle it is (sqrt(7) - 1)/3 ≈ 0.549.
            double alpha = (Math.sqrt(tan * 3.0 * tan + 4.0) - 1.0) * sinDelta / 3.0;
            path.rLineTo(0.0F, 0.0F);
            // The first control point leaves the current point along its tangent, and the second
            // approaches the end point against the end tangent.
            path.cubicTo((float) (tangentX * alpha + currentX), (float) (tangentY * alpha + currentY),
                    (float) (nextX - alpha * nextTangentX), (float) (nextY - alpha * nextTangentY), (float) nextX,
                    (float) nextY);
            segment++;
            // The end point and end tangent carry over as the next piece's start.
            angle = nextAngle;
            tangentY = nextTangentY;
            tangentX = nextTangentX;
            currentX = nextX;
            currentY = nextY;
        }
    }

    /**
     * The pen starts at (0,0), so an opening relative command is measured from the origin.
     * previousCommand starts as 'm', so an opening S, s, T or t gets no reflected control point.
     */
    public static void toPath(PathSegment[] pathSegments, Path path) {
        float[] current = new float[6];
        char previousCommand = 'm';
        for (PathSegment pathSegment : pathSegments) {
            char command = pathSegment.type;
            float currentX = current[0];
            float currentY = current[1];
            float controlX = current[2];
            float controlY = current[3];
            float subpathStartX = current[4];
            float subpathStartY = current[5];
            // Number of floats consumed per repetition of the command; letters without a case
            // here, such as L, M, T, l, m and t, use 2.
            int step;
            switch (command) {
                case 'A':
                case 'a':
                    step = 7;
                    break;
                case 'C':
                case 'c':
                    step = 6;
                    break;
                case 'H':
                case 'V':
                case 'h':
                case 'v':
                    step = 1;
                    break;
                case 'Q':
                case 'S':
                case 'q':
                case 's':
                    step = 4;
                    break;
                case 'Z':
                case 'z':
                    // Closing puts the pen and control point back at the subpath start before any
                    // arguments are read, and moveTo begins a new contour there.
                    path.close();
                    path.moveTo(subpathStartX, subpathStartY);
                    currentX = subpathStartX;
                    controlX = currentX;
                    currentY = subpathStartY;
                    controlY = currentY;
                    // falls through
                default:
                    step = 2;
                    break;
            }
            float[] params = pathSegment.params;
            // Each pass handles one argument group starting at i. previousCommand is set after
            // every pass, so a repeated S or T group in the same segment reflects the group before
            // it.
            for (int i = 0; i < params.length; i += step) {
                switch (command) {
                    // Arc group order is rx, ry, x-axis rotation, large-arc flag, sweep flag, end
                    // x, end y; nonzero flags count as true. Afterwards the control point is reset
                    // to the end point.
                    case 'A': {
                        float targetX = params[i + 5];
                        arcToCubics(path, currentX, currentY, targetX, params[i + 6], params[i], params[i + 1],
                                params[i + 2], params[i + 3] != 0.0F, params[i + 4] != 0.0F);
                        currentX = params[i + 5];
                        currentY = params[i + 6];
                        controlY = currentY;
                        controlX = currentX;
                        break;
                    }
                    case 'C':
                        path.cubicTo(params[i], params[i + 1], params[i + 2], params[i + 3], params[i + 4],
                                params[i + 5]);
                        currentX = params[i + 4];
                        currentY = params[i + 5];
                        // The second control point is kept so that S can reflect it.
                        controlX = params[i + 2];
                        controlY = params[i + 3];
                        break;
                    case 'H':
                        path.lineTo(params[i], currentY);
                        currentX = params[i];
                        break;
                    case 'Q':
                        path.quadTo(params[i], params[i + 1], params[i + 2], params[i + 3]);
                        controlX = params[i];
                        controlY = params[i + 1];
                        currentX = params[i + 2];
                        currentY = params[i + 3];
                        break;
                    case 'V':
                        path.lineTo(currentX, params[i]);
                        currentY = params[i];
                        break;
                    case 'a': {
                        // For a relative arc, only the end point is offset from the pen; radii,
                        // rotation and flags are used as given.
                        float targetX = params[i + 5] + currentX;
                        arcToCubics(path, currentX, currentY, targetX, params[i + 6] + currentY, params[i],
                                params[i + 1], params[i + 2], params[i + 3] != 0.0F, params[i + 4] != 0.0F);
                        currentX += params[i + 5];
                        currentY += params[i + 6];
                        controlY = currentY;
                        controlX = currentX;
                        break;
                    }
                    case 'c':
                        path.rCubicTo(params[i], params[i + 1], params[i + 2], params[i + 3], params[i + 4],
                                params[i + 5]);
                        // The absolute control point is computed from the pen before the pen
                        // moves, which is why these lines come first.
                        controlX = currentX + params[i + 2];
                        controlY = currentY + params[i + 3];
                        currentX += params[i + 4];
                        currentY = params[i + 5] + currentY;
                        break;
                    case 'h':
                        path.rLineTo(params[i], 0.0F);
                        currentX += params[i];
                        break;
                    case 'q':
                        path.rQuadTo(params[i], params[i + 1], params[i + 2], params[i + 3]);
                        controlX = currentX + params[i];
                        controlY = params[i + 1] + currentY;
                        currentX += params[i + 2];
                        currentY += params[i + 3];
                        break;
                    case 'v':
                        path.rLineTo(0.0F, params[i]);
                        currentY += params[i];
                        break;
                    case 'L':
                        path.lineTo(params[i], params[i + 1]);
                        currentX = params[i];
                        currentY = params[i + 1];
                        break;
                    // Only the first pair is a move and marks the subpath start that Z returns to;
                    // later pairs in the same segment draw lines.
                    case 'M':
                        currentX = params[i];
                        currentY = params[i + 1];
                        if (i > 0) {
                            path.lineTo(currentX, currentY);
                        } else {
                            path.moveTo(currentX, currentY);
                            subpathStartY = currentY;
                            subpathStartX = currentX;
                        }
                        break;
                    case 'S':
                        // After a cubic, the first control point is the previous second control
                        // point mirrored through the pen; otherwise it is the pen itself.
                        // currentX/currentY hold that point until the endpoint replaces them, so
                        // pen (10,10) with last control (8,6) gives (12,14).
                        if (previousCommand == 'c' || previousCommand == 's' || previousCommand == 'C'
                                || previousCommand == 'S') {
                            currentY = currentY * 2.0F - controlY;
                            currentX = currentX * 2.0F - controlX;
                        }
                        path.cubicTo(currentX, currentY, params[i], params[i + 1], params[i + 2], params[i + 3]);
                        controlX = params[i];
                        controlY = params[i + 1];
                        currentX = params[i + 2];
                        currentY = params[i + 3];
                        break;
                    case 'T':
                        // Quadratics use the same mirroring rule, and the mirrored control point
                        // is stored so that a following T can mirror it again.
                        if (previousCommand != 'q' && previousCommand != 't' && previousCommand != 'Q'
                                && previousCommand != 'T') {
                            controlX = currentX;
                            controlY = currentY;
                        } else {
                            controlX = currentX * 2.0F - controlX;
                            controlY = currentY * 2.0F - controlY;
                        }
                        path.quadTo(controlX, controlY, params[i], params[i + 1]);
                        currentX = params[i];
                        currentY = params[i + 1];
                        break;
                    case 'l':
                        path.rLineTo(params[i], params[i + 1]);
                        currentX += params[i];
                        currentY += params[i + 1];
                        break;
                    case 'm': {
                        float deltaX = params[i];
                        currentX += deltaX;
                        float deltaY = params[i + 1];
                        currentY += deltaY;
                        // The first pair moves relative to the pen, and the new pen becomes the
                        // subpath start.
                        if (i > 0) {
                            path.rLineTo(deltaX, deltaY);
                        } else {
                            path.rMoveTo(deltaX, deltaY);
                            subpathStartY = currentY;
                            subpathStartX = currentX;
                        }
                        break;
                    }
                    case 's': {
                        float reflectY;
                        float reflectX;
                        // The mirror is expressed as an offset from the pen, zero when the
                        // previous command was not a cubic, and the stored control point is made
                        // absolute.
                        if (previousCommand != 'c' && previousCommand != 's' && previousCommand != 'C'
                                && previousCommand != 'S') {
                            reflectY = 0.0F;
                            reflectX = 0.0F;
                        } else {
                            reflectY = currentY - controlY;
                            reflectX = currentX - controlX;
                        }
                        path.rCubicTo(reflectX, reflectY, params[i], params[i + 1], params[i + 2], params[i + 3]);
                        controlX = currentX + params[i];
                        controlY = currentY + params[i + 1];
                        currentX += params[i + 2];
                        currentY = params[i + 3] + currentY;
                        break;
                    }
                    case 't': {
                        float reflectY;
                        float reflectX;
                        if (previousCommand != 'q' && previousCommand != 't' && previousCommand != 'Q'
                                && previousCommand != 'T') {
                            reflectY = 0.0F;
                            reflectX = 0.0F;
                        } else {
                            reflectX = currentX - controlX;
                            reflectY = currentY - controlY;
                        }
                        path.rQuadTo(reflectX, reflectY, params[i], params[i + 1]);
                        controlX = reflectX + currentX;
                        controlY = reflectY + currentY;
                        currentX += params[i];
                        currentY += params[i + 1];
                        break;
                    }
                    // Unknown letters, and Z or z, draw nothing per group but still become
                    // previousCommand.
                    default:
                        break;
                }
                previousCommand = command;
            }
            // Saves the running state for the next segment.
            current[0] = currentX;
            current[1] = currentY;
            current[2] = controlX;
            current[3] = controlY;
            current[4] = subpathStartX;
            current[5] = subpathStartY;
            // Lets the next segment see this letter even when params was empty and the loop did
            // not run.
            previousCommand = pathSegment.type;
        }
    }

    /**
     * Copies the letter and builds params with FloatArrays.copyOf over the other segment's full
     * length.
     */
    public PathSegment(PathSegment other) {
        this.type = other.type;
        float[] otherParams = other.params;
        this.params = FloatArrays.copyOf(otherParams, otherParams.length);
    }
}
