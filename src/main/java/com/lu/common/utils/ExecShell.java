/*
 * Runs a command from SHELL_CMD and collects its standard output line by line. The enum's single
 * command, check_su_binary, looks up su with which.
 */
package com.lu.common.utils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * 执行shell命令
 */
public class ExecShell {

    public enum SHELL_CMD {
        check_su_binary(new String[]{"/system/xbin/which", "su"});

        final String[] command;

        SHELL_CMD(String[] command) {
            this.command = command;
        }
    }

    /**
     * @return 命令输出的各行; 命令无法执行或没有输出时为 null
     */
    public static List<String> executeCommand(SHELL_CMD shellCmd) {
        List<String> lines = new ArrayList<>();
        try {
            Process process = Runtime.getRuntime().exec(shellCmd.command);
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                lines.add(line);
            }
            reader.close();
        } catch (Exception e) {
            return null;
        }
        // Empty output, which is what which gives when su is not found, becomes null just like a
        // failure, so callers only need to test for null.
        return lines.isEmpty() ? null : lines;
    }
}
