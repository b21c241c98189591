/*
 * Checks each filter the app can apply: setting Filter_Code from 0 to 22 and calling SetFilter
 * must put the matching class in GpuFilter.gpuImageFilter, and the filter name list must have the
 * same length. Every filter's vertex and fragment shader, including those of the filters a group
 * holds and of three filters outside the strip, is written to a temporary file and checked by the
 * host's glslangValidator, which must be on the PATH.
 */
package com.valteza.livefacefilters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valteza.livefacefilters.Activity.FullScreenActivity;
import com.valteza.livefacefilters.ColouredFilters.GhostBackGround;
import com.valteza.livefacefilters.ColouredFilters.RippleEffect;
import com.valteza.livefacefilters.Constants.Filters;
import com.valteza.livefacefilters.CustomEffects.*;
import com.valteza.livefacefilters.utils.GpuFilter;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class FiltersTest {
    /**
     * Indexed by Filter_Code: entry n is the class code n must produce, so the order has to follow
     * the codes.
     */
    private static final Class<?>[] EXPECTED = {NormalImageFilter.class, AlienFaceFilter.class,
            BlockHeadFilter.class, SwirlFilter.class, PigNoseFilter.class, LightBulb.class,
            MirrorFilter.class, ImageSketchFilter.class, PencilSketch.class, ImageDarkSketch.class,
            EmbossFilter.class, KuwaharaFilter.class, PosterizedFilter.class, ToonFilter.class,
            MonsterColouredFilter.class, ChipmunkColouredFilter.class, DevilColouredFilter.class,
            PuppyColouredFilter.class, XrayFilter.class, CreepyFaceFilter.class,
            DraculaFaceFilter.class, BlackandWhiteFilter.class, VintageFilter.class};

    @Test
    public void everyCodeGivesItsFilterAndItsShadersCompile() throws Exception {
        // The activity is only created, not set up; SetFilter is called directly.
        FullScreenActivity activity = Robolectric.buildActivity(FullScreenActivity.class).get();
        for (int code = 0; code < EXPECTED.length; code++) {
            FullScreenActivity.Filter_Code = code;
            FullScreenActivity.Refresh = true;
            activity.SetFilter();
            assertTrue("code " + code, EXPECTED[code].isInstance(GpuFilter.gpuImageFilter));
            compileShaders(GpuFilter.gpuImageFilter);
        }
        // Puts the static code back to 0 for the tests that follow.
        FullScreenActivity.Filter_Code = 0;
        assertEquals(EXPECTED.length, Filters.GetIntance().Get_Filter_Names().length);
    }

    @Test
    public void shadersOfTheFiltersOutsideTheStripCompile() throws Exception {
        for (GPUImageFilter filter : new GPUImageFilter[]{new OriginShiftEffect(), new RippleEffect(), new GhostBackGround()}) {
            compileShaders(filter);
        }
    }

    /** Checks the filter's own shaders, then those of the filters a group holds. */
    private static void compileShaders(GPUImageFilter filter) throws Exception {
        compile(filter, "mVertexShader", ".vert");
        compile(filter, "mFragmentShader", ".frag");
        if (filter instanceof GPUImageFilterGroup) {
            for (GPUImageFilter inner : ((GPUImageFilterGroup) filter).getFilters()) {
                compileShaders(inner);
            }
        }
    }

    /** GLES 2 shaders carry no #version line; "#version 100" makes glslang check them as GLSL ES 1.00. */
    private static void compile(GPUImageFilter filter, String field, String suffix) throws Exception {
        // The shader sources sit in GPUImageFilter's private fields, read here by reflection.
        Field shader = GPUImageFilter.class.getDeclaredField(field);
        shader.setAccessible(true);
        // The suffix matters: glslangValidator picks the shader stage from the .vert or .frag
        // extension.
        File file = File.createTempFile("shader", suffix);
        file.deleteOnExit();
        Files.write(file.toPath(), ("#version 100\n" + shader.get(filter)).getBytes(StandardCharsets.UTF_8));
        File log = File.createTempFile("shader", ".log");
        log.deleteOnExit();
        // Output and errors go into one log file; a nonzero exit fails the test with the filter
        // class, the field and that log.
        int exit = new ProcessBuilder("glslangValidator", file.getPath()).redirectErrorStream(true)
                .redirectOutput(log).start().waitFor();
        assertEquals(filter.getClass().getName() + " " + field + "\n"
                + new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8), 0, exit);
    }
}
