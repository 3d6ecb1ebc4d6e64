/*
 * Stand-in for the host's native face finder behind android.media.FaceDetector, which Robolectric
 * can't run. It looks for a face as FrontCamera draws one: two dark, round, level blobs of the
 * same size inside a lighter, skin-coloured area. It reports the eyes' midpoint and distance the
 * way the platform's Face does; a picture without such a pair gives no face.
 */
package facecam.sim;

import android.graphics.Bitmap;
import android.media.FaceDetector;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * Marks pixels with luma under 60 as dark, collects round dark blobs, and turns each pair that is
 * level, alike in size, 3 to 12 radii apart and with skin at and below its midpoint into a Face.
 */
@Implements(FaceDetector.class)
public class ShadowFaceFinder {

    private int maxFaces;

    @Implementation
    protected void __constructor__(int width, int height, int maxFaces) {
        // Width and height are ignored here; the platform's FaceDetector keeps them, and its
        // findFaces throws IllegalArgumentException for a bitmap of another size.
        this.maxFaces = maxFaces;
    }

    @Implementation
    protected int findFaces(Bitmap bitmap, FaceDetector.Face[] faces) {
        if (bitmap.getConfig() != Bitmap.Config.RGB_565) {
            throw new IllegalArgumentException("only RGB_565 supported");
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        boolean[] dark = new boolean[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            dark[i] = luma(pixels[i]) < 60;
        }
        List<int[]> blobs = blobs(dark, width, height);
        int found = 0;
        // A faces array shorter than maxFaces only caps the count here, where the platform throws
        // IllegalArgumentException.
        for (int a = 0; a < blobs.size() && found < Math.min(maxFaces, faces.length); a++) {
            for (int b = a + 1; b < blobs.size() && found < Math.min(maxFaces, faces.length); b++) {
                int[] left = blobs.get(a)[0] < blobs.get(b)[0] ? blobs.get(a) : blobs.get(b);
                int[] right = left == blobs.get(a) ? blobs.get(b) : blobs.get(a);
                float dx = right[0] - left[0];
                float dy = right[1] - left[1];
                float size = (left[2] + right[2]) / 2f;
                boolean level = Math.abs(dy) < size * 2 + 2;
                boolean alike = Math.abs(left[2] - right[2]) <= size * 0.5f + 2;
                boolean apart = dx > size * 3 && dx < size * 12;
                int midX = (left[0] + right[0]) / 2;
                int midY = (left[1] + right[1]) / 2;
                int below = midY + (int) (dx * 0.5f);
                boolean skinBetween = below < height && isSkin(pixels[midY * width + midX])
                        && isSkin(pixels[below * width + midX]);
                if (level && alike && apart && skinBetween) {
                    faces[found++] = face(midX, midY, (float) Math.hypot(dx, dy));
                }
            }
        }
        return found;
    }

    private static FaceDetector.Face face(float x, float y, float eyesDistance) {
        FaceDetector.Face face = ReflectionHelpers.callConstructor(FaceDetector.Face.class);
        ReflectionHelpers.setField(face, "mConfidence", 0.6f);
        ReflectionHelpers.setField(face, "mMidPointX", x);
        ReflectionHelpers.setField(face, "mMidPointY", y);
        ReflectionHelpers.setField(face, "mEyesDist", eyesDistance);
        return face;
    }

    private static int luma(int c) {
        return (299 * ((c >> 16) & 0xff) + 587 * ((c >> 8) & 0xff) + 114 * (c & 0xff)) / 1000;
    }

    private static boolean isSkin(int c) {
        int r = (c >> 16) & 0xff;
        int g = (c >> 8) & 0xff;
        int b = c & 0xff;
        return r > 150 && r > g + 20 && g > b;
    }

    /** Connected dark areas, each as {centre x, centre y, radius}; specks and large areas left out. */
    private static List<int[]> blobs(boolean[] dark, int width, int height) {
        List<int[]> blobs = new ArrayList<>();
        boolean[] seen = new boolean[dark.length];
        int[] stack = new int[dark.length];
        for (int start = 0; start < dark.length; start++) {
            if (!dark[start] || seen[start]) {
                continue;
            }
            int top = 0;
            stack[top++] = start;
            seen[start] = true;
            long sumX = 0;
            long sumY = 0;
            int count = 0;
            int minX = width;
            int maxX = 0;
            while (top > 0) {
                int p = stack[--top];
                int x = p % width;
                int y = p / width;
                sumX += x;
                sumY += y;
                count++;
                minX = Math.min(minX, x);
                maxX = Math.max(maxX, x);
                int[] next = {x > 0 ? p - 1 : -1, x < width - 1 ? p + 1 : -1, y > 0 ? p - width : -1,
                        y < height - 1 ? p + width : -1};
                for (int n : next) {
                    if (n >= 0 && dark[n] && !seen[n]) {
                        seen[n] = true;
                        stack[top++] = n;
                    }
                }
            }
            int radius = (maxX - minX + 1) / 2;
            boolean round = count > 0.5 * Math.PI * radius * radius;
            if (count >= 4 && count < dark.length / 50 && round) {
                blobs.add(new int[]{(int) (sumX / count), (int) (sumY / count), Math.max(1, radius)});
            }
        }
        return blobs;
    }
}
