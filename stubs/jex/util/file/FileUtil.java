// Stand-in for the framework class jex.util.file.FileUtil.
package jex.util.file;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FileUtil {

	/**
	 * The files of the folder whose names end with one of the endings; null when the folder is missing.
	 */
	public static File[] getFiles(File dir, boolean recursive, String[] endings) {
		File[] files = dir.listFiles();
		if (files == null) {
			return null;
		}
		List<File> list = new ArrayList<File>();
		for (File file : files) {
			if (file.isDirectory()) {
				if (recursive) {
					list.addAll(Arrays.asList(getFiles(file, true, endings)));
				}
				continue;
			}
			for (String strEnding : endings) {
				if (file.getName().endsWith(strEnding)) {
					list.add(file);
					break;
				}
			}
		}
		return list.toArray(new File[list.size()]);
	}

	public static void copy(File source, File target) throws IOException {
		Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	public static boolean delete(File file) {
		return file.delete();
	}
}
