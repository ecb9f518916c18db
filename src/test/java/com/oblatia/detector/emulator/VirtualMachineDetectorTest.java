/*
 * Checks two signals of the emulator detector: a listed check file that exists, and an emulator
 * hardware name in the build properties. Build values are first set to those of an ordinary phone.
 * A missing file then gives false, and an existing file gives true with a file: entry in detail.
 * Switching the hardware to ranchu gives true with a build: entry.
 */
package com.oblatia.detector.emulator;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VirtualMachineDetectorTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void emulatorFilesFromTheServerListAndBuildPropertiesAreReported() throws Exception {
        // Phone-like Build values, so that the build properties alone do not flag an emulator.
        ShadowBuild.setFingerprint("vendor/phone/phone:13/TQ3A/1:user/release-keys");
        ShadowBuild.setModel("PHONE-1");
        ShadowBuild.setManufacturer("maker");
        ShadowBuild.setBrand("maker");
        ShadowBuild.setDevice("phone");
        ShadowBuild.setProduct("phone");
        ShadowBuild.setHardware("qcom");
        File qemu = folder.newFile("qemu_pipe");
        // The check list holds only a path that does not exist in the temporary folder.
        VirtualMachineDetector.setCheckFiles(new String[]{new File(folder.getRoot(), "absent").getPath()});
        assertFalse(VirtualMachineDetector.checkDevice());

        VirtualMachineDetector.setCheckFiles(new String[]{qemu.getPath()});
        assertTrue(VirtualMachineDetector.checkDevice());
        assertTrue(VirtualMachineDetector.detail.contains("file:" + qemu.getPath()));

        VirtualMachineDetector.setCheckFiles(new String[]{new File(folder.getRoot(), "absent").getPath()});
        // The file in the list is absent again, so this true can only come from the hardware
        // value.
        ShadowBuild.setHardware("ranchu");
        assertTrue(VirtualMachineDetector.checkDevice());
        assertTrue(VirtualMachineDetector.detail.contains("build:ranchu"));
    }
}
