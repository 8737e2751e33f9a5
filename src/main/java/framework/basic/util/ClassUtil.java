/*
 * Finds the concrete subtypes of a named type by walking the directory that the type's class
 * loader reports as its resource root ("") and loading every .class file under it. The public
 * method resolves the named class and the root directory, then hands both to the recursive private
 * walker. The walker keeps the root's absolute path fixed, so it can cut each file path back to a
 * fully qualified class name. When no root exists, or the root is not a directory, the result is
 * null rather than an empty list.
 */
package framework.basic.util;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class ClassUtil {
	/***
	 * 根据传入类名获取类路径下该类型的所有实现类
	 * 
	 * @param cls_name
	 * @return
	 * @throws IOException
	 * @throws ClassNotFoundException
	 */
	public static List<Class<?>> getImplementsClasses(String cls_name)
			throws IOException, ClassNotFoundException {
		// Throws ClassNotFoundException for an unknown name; the class's own loader is then used
		// to locate the root directory.
		Class<?> cls = Class.forName(cls_name);
		/**
		 * 获取项目路径
		 */
		URL url = cls.getClassLoader().getResource("");
		// Returns null, not an empty list, when the loader has no root resource, so callers must
		// handle both outcomes.
		if (url == null)
			return null;
		File file = new File(url.getFile());
		if (file == null || !file.isDirectory())
			return null;
		/***
		 * 查询该路径下该类型的所有子类
		 */
		return getImplementsClasses(file, cls, file.getAbsolutePath());
	}

	private static List<Class<?>> getImplementsClasses(File dir,
			Class<?> interfaceCls, String baseClassPath) {
		List<Class<?>> clsList = new ArrayList<Class<?>>();
		// An absent or non-directory entry gives an empty list, so the recursive caller can add
		// the result without checking for null.
		if (!dir.exists() || !dir.isDirectory() || dir == null)
			return clsList;
		File[] files = dir.listFiles();
		if (files == null || files.length <= 0)
			return clsList;
		for (int i = 0; i < files.length; i++) {
			/**
			 * 当前file是否目录！
			 */
			if (files[i].isDirectory()) {
				/*
				 * 递归调用，将当前目录中所有的同级子目录的类都读出来。
				 */
				clsList.addAll(getImplementsClasses(files[i], interfaceCls,
						baseClassPath));
			} else {
				/**
				 * 判断当前路径下当前文件是否类文件
				 */
				if (!files[i].toString().endsWith(".class"))
					continue;
				String temp_fileName = files[i].toString();
				// Strips the root path plus its separator from the front and the six characters of
				// ".class" from the end; e.g. root /app/classes and file /app/classes/a/b/C.class
				// give a/b/C, which the next step turns into a.b.C.
				temp_fileName = temp_fileName.substring(
						baseClassPath.length() + 1, temp_fileName.length() - 6);
				/***
				 * 路径分隔符转换为包名格式
				 */
				temp_fileName = temp_fileName.replaceAll("[\\\\/]", ".");
				// Class.forName loads and initializes each class found, so the static initializers
				// of every scanned class run here; a class that cannot be found is printed and
				// skipped rather than ending the whole scan.
				try {
					/***
					 * 加载当前类
					 */
					Class<?> curCls = Class.forName(temp_fileName);
					/***
					 * 查找当前类型的子类
					 */
					if (interfaceCls.isAssignableFrom(curCls)
							&& !interfaceCls.equals(curCls) && !curCls.isInterface()) {
						// Kept only when it is assignable to the target type, is not the target
						// itself and is not an interface; abstract classes still pass this test.
						clsList.add(curCls);
					}
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
			}

		}
		return clsList;
	}

	/**
	 * 递归加载目录下的所有类，pk 为该目录对应的包名
	 */
	private static List<Class<?>> getClasses(File dir, final String pk)
			throws ClassNotFoundException {
		final List<Class<?>> classes = new ArrayList<Class<?>>();
		if (!dir.exists()) {
			return classes;
		}
		for (final File f : dir.listFiles()) {
			if (f.isDirectory()) {
				classes.addAll(getClasses(f, pk + "." + f.getName()));
			}
			final String name = f.getName();
			if (name.endsWith(".class")) {
				classes.add(Class.forName(pk + "."
						+ name.substring(0, name.length() - 6)));
			}
		}
		return classes;
	}

}
