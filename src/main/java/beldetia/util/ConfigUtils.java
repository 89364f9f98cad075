package beldetia.util;

import beldetia.formats.MFileFormatUtil;
import beldetia.formats.MolExporter;
import beldetia.formats.MolImporter;
import beldetia.marvin.io.MolExportException;
import beldetia.marvin.util.Environment;
import beldetia.marvin.util.ExternalFileLoader;
import beldetia.struc.Molecule;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class ConfigUtils {

	private static final String fileSep = System.getProperty("file.separator");
	protected static final String lineSep = System.getProperty("line.separator");

	public static final String ITEM_SEPARATOR = "..";
	public static final int ITEM_SEPARATOR_LENGTH = ITEM_SEPARATOR.length();

	public static final String IMPORT_EXCEPTION = "IMPORT_EXCEPTION";
	public static final String EXPORT_EXCEPTION = "EXPORT_EXCEPTION";

	/**
	 * @deprecated See {@link #createStreamForFileInMarvinPackageDir(String)}.
	 */
	@Deprecated
	public static InputStream openFileFromCodebase(String path) {
		return createStreamForFileInMarvinPackageDir(path);
	}

	/**
	 * @deprecated See {@link #searchFileInMarvinPackageDir(String)}.
	 */
	@Deprecated
	public static String getFilePathFromCodebase(String path) {
		return searchFileInMarvinPackageDir(path);
	}


	/**
	 * Returns the full path with filename. In APPLET mode the path is
	 * resolved against the codebase, otherwise it is looked up
	 * with ExternalFileLoader.
	 *
	 * @param path path relative to the Marvin package
	 *             (a leading '/' is allowed).
	 * @return the full path with filename, or <CODE>null</CODE> on error
	 */
	public static String searchFileInMarvinPackageDir(String path) {
		URL codebase = null;
		String ret = null;

		// The branch is fixed by Environment.APPLET. Applet mode resolves against the codebase
		// URL; otherwise ExternalFileLoader locates the file outside the jar.
		if (Environment.APPLET) {
			codebase = Environment.getCodeBase();
			try {
				// A leading '/' is dropped so the path resolves relative to the codebase instead
				// of the server root. The path must be non-empty because charAt(0) is read.
				ret = new URL(codebase, (path.charAt(0) == '/' ? path.substring(1) : path)).toString();
			} catch (IOException e) {
				//undisplayed error
			}
		} else {
			ret = (new ExternalFileLoader(path)).getFileOutJar();
		}
		return ret;
	}

	/**
	 * Returns an InputStream for the given path. In APPLET mode the path is
	 * resolved against the codebase, otherwise it is opened
	 * with ExternalFileLoader.
	 *
	 * @param path path relative to the Marvin package or directory (a leading '/' is allowed).
	 * @return an InputStream for the given path if the resource is found. If no resource
	 *         was found, returns <CODE>null</CODE>.
	 */
	public static InputStream createStreamForFileInMarvinPackageDir(String path) {
		URL codebase = null;
		InputStream ret = null;

		if (Environment.APPLET) {
			codebase = Environment.getCodeBase();
			try {
				// The same leading '/' rule applies here. A failed open leaves the result null
				// rather than throwing.
				ret = new URL(codebase, (path.charAt(0) == '/' ? path.substring(1) : path)).openStream();
			} catch (IOException e) {
				//undisplayed error
			}
		} else {
			ret = (new ExternalFileLoader(path)).openFileOutJar();
		}
		return ret;
	}


	/**
	 * Attempt to open the file specified by the resource in the user's dot-file directory.
	 * If the file exists there, returns its input stream.
	 * @param path name of resource
	 * @return inputstream of returned file, or null if it cannot be opened.
	 */
	public static InputStream openFileFromUserHomeDir(String path) {
		InputStream is;
		try {
			is = DotfileUtil.open(path);
		} catch (IOException e) {
			return null;
		}
		return is;
	}

	/**
	 * Looks up the file specified by the resource in the user's dot-file directory.
	 * If the file exists there, returns its canonical filepath.
	 * @param path name of resource
	 * @return filepath of returned file, or null if resource doesn't exist.
	 */
	public static String getFilePathFromUserHomeDir(String path) {
		String userhomeDir;
		try {
			userhomeDir = DotfileUtil.getDotFile("").getCanonicalPath();
		} catch (IOException e) {
			return null;
		}
		// A missing file gives null instead of a path, so callers can tell absent from present.
		String filePath = userhomeDir + File.separator + path;
		File f = new File(filePath);
		if (!f.exists()) {
			return null;
		}
		try {
			// Canonicalising resolves "." and ".." segments and links, so the returned path is
			// unique for the file.
			filePath = f.getCanonicalPath();
		} catch (IOException e) {
			return null;
		}
		return filePath;
	}

	public static String getContent(BufferedReader is) throws IOException {
		// Every line, including the last, ends with "\n" whatever terminator the source used. The
		// reader is closed here, and empty input gives "".
		StringBuffer sb = new StringBuffer();
		String line = null;
		while ((line = is.readLine()) != null) {
			sb.append(line).append("\n");
		}
		is.close();
		return new String(sb);
	}

	public static Molecule getTargetMolecule(String input) throws IOException {
		return getMolecule(input, null, null, false);
	}

	public static Molecule[] getTargetMolecules(String input) throws IOException {
		return getMolecules(input, null, null, false);
	}

	public static Molecule getQueryMolecule(String input) throws IOException {
		return getMolecule(input, null, null, true);
	}

	public static Molecule[] getQueryMolecules(String input) throws IOException {
		return getMolecules(input, null, null, true);
	}

	public static Molecule getTargetMolecule(String input, String inputFormat, String inputDir) throws IOException {
		return getMolecule(input, inputFormat, inputDir, false);
	}

	public static Molecule[] getTargetMolecules(String input, String inputFormat, String inputDir) throws IOException {
		return getMolecules(input, inputFormat, inputDir, false);
	}

	public static Molecule getQueryMolecule(String input, String inputFormat, String inputDir) throws IOException {
		return getMolecule(input, inputFormat, inputDir, true);
	}

	public static Molecule[] getQueryMolecules(String input, String inputFormat, String inputDir) throws IOException {
		return getMolecules(input, inputFormat, inputDir, true);
	}

	/**
	 * Only the first record is read. The importer is closed even when read throws, and an input
	 * with no molecule is reported as IOException rather than null.
	 */
	public static Molecule getMolecule(String input, String inputFormat, String inputDir, boolean setQueryMode) throws IOException {
		MolImporter mi = getMolImporter(input, inputFormat, inputDir, setQueryMode);
		Molecule mol = null;
		try {
			mol = mi.read();
		} finally {
			mi.close();
		}
		if (mol == null) {
			throw new IOException("No molecule object is read.");
		}
		return mol;
	}

	/**
	 * Reads until read returns null, which marks the end of input. An input yielding no molecules
	 * throws instead of returning an empty array.
	 */
	public static Molecule[] getMolecules(String input, String inputFormat, String inputDir, boolean setQueryMode) throws IOException {
		MolImporter mi = getMolImporter(input, inputFormat, inputDir, setQueryMode);
		List<Molecule> list = new ArrayList<Molecule>();
		Molecule mol = null;
		try {
			while ((mol = mi.read()) != null) {
				list.add(mol);
			}
		} finally {
			mi.close();
		}
		if (list.isEmpty()) {
			throw new IOException("No molecule object is read.");
		}
		Molecule[] mols = new Molecule[list.size()];
		list.toArray(mols);
		return mols;
	}


	/**
	 * Identifies target molecule input.
	 */

	public static MolImporter getTargetMolImporter(String input) throws IOException {
		return getMolImporter(input, null, null, false);
	}

	public static MolImporter getTargetMolImporter(String input, String inputFormat, String inputDir) throws IOException {
		return getMolImporter(input, inputFormat, inputDir, false);
	}

	public static MolImporter getQueryMolImporter(String input) throws IOException {
		return getMolImporter(input, null, null, true);
	}

	public static MolImporter getQueryMolImporter(String input, String inputFormat, String inputDir) throws IOException {
		return getMolImporter(input, inputFormat, inputDir, true);
	}

	public static MolImporter getMolImporter(String input, String inputFormat,
											 String inputDir, boolean setQueryMode) throws IOException {
		MolImporter mi = null;
		try {
			// With format "string", each literal two-character sequence \n becomes a real newline,
			// so a multi-line structure can be passed on one line. The bytes use the platform
			// default charset.
			if ("string".equalsIgnoreCase(inputFormat)) {
				input = StringUtil.replaceString(input, "\\n", "\n");
				mi = new MolImporter(new ByteArrayInputStream(input.getBytes()));
			} else {
				// The order of tests matters. "path" always opens as a file. Otherwise a readable
				// file or URL is opened, and anything else is parsed as structure text. The
				// fallback parses input, not the inputDir-joined path.
				String path = getPath(input, inputDir);
				if ("path".equalsIgnoreCase(inputFormat)) {
					mi = new MolImporter(path);
				} else if (MFileFormatUtil.isURLOrFileName(path) && new File(path).canRead()) {
					mi = new MolImporter(path);
				} else {
					mi = new MolImporter(new ByteArrayInputStream(input.getBytes()));
				}
			}
		} catch (IOException ioe) {
			throw new IOException("Could not read file or structure string: " + input + lineSep + ioe.getMessage());
		}
		// Query mode is set on every importer, including the false case, before any record is
		// read.
		mi.setQueryMode(setQueryMode);
		return mi;
	}

	/**
	 * Initializes MolImporters for targets with default options.
	 */

	public static MolImporter[] getTargetMolImporters(CLQ lookup) throws IOException {
		return getTargetMolImporters(lookup, null);
	}

	/**
	 * Initializes MolImporters for targets with default options.
	 */

	public static MolImporter[] getTargetMolImporters(CLQ lookup, List<String> inputs) throws IOException {
		if (inputs != null) {
			inputs.clear();
		}
		List<MolImporter> mis = new ArrayList<MolImporter>();
		// The do-while always yields at least one importer. With no unused argument, standard
		// input is read.
		String input = lookup.notUsed();
		do {
			MolImporter mi = (input != null) ? getTargetMolImporter(input) : new MolImporter(System.in);
			mis.add(mi);
			if (inputs != null) {
				// The inputs list stays index-aligned with the returned importers; standard input
				// is labelled "System.in".
				inputs.add((input != null) ? input : "System.in");
			}
		} while ((input = lookup.notUsed()) != null);
		MolImporter[] importers = new MolImporter[mis.size()];
		mis.toArray(importers);
		return importers;
	}

	public static String getMolDir(String input, String inputFormat, String inputDir) {
		if ("string".equalsIgnoreCase(inputFormat)) {
			return inputDir;
		}

		// This mirrors the decisions in getMolImporter so the directory matches the source
		// actually opened. Structure text keeps inputDir.
		String path = getPath(input, inputDir);
		if ("path".equalsIgnoreCase(inputFormat)) {
			return new File(path).getParent();
		} else if (MFileFormatUtil.isURLOrFileName(path) && new File(path).canRead()) {
			return new File(path).getParent();
		}

		return inputDir;
	}

	public static String getPath(String input, String inputDir) {
		// An absolute input ignores inputDir. For example, inputDir "data" and input "a.mol" give
		// "data" + separator + "a.mol".
		if ((inputDir == null) || (new File(input).isAbsolute())) {
			return input;
		}
		return inputDir + fileSep + input;
	}


	/**
	 * Returns true if molecule has an IMPORT_EXCEPTION property.
	 *
	 * @param mol
	 */
	public static boolean isReadErrorMol(Molecule mol) {
		return mol.getProperty(IMPORT_EXCEPTION) != null;
	}

	public static String getReadErrorMessage(Molecule mol) {
		return mol.getProperty(IMPORT_EXCEPTION);
	}

	/**
	 * Tries to read a molecule from the importer. If skip on error, then tries to proceed to the next molecule
	 * and returns a molecule with an exception. If not skip on error, then throws the exception.
	 *
	 * @param importer     the molecule importer
	 * @param skipOnError  whether to skip on error
	 */
	public static Molecule readMol(MolImporter importer, boolean skipOnError) throws IOException {
		try {
			// A null return still means end of input and is passed through unchanged.
			return importer.read();
		} catch (IOException ex) {
			if (skipOnError) {
				try {
					// Skipping moves past the bad record so the next call can continue. A failure
					// to skip is swallowed so the original error is the one reported.
					importer.skipRecord();
				} catch (IOException ex2) {
					//ignore
				}
				// The placeholder carries the message under IMPORT_EXCEPTION. Callers detect it
				// with isReadErrorMol instead of catching.
				Molecule errormol = new Molecule();
				errormol.setProperty(IMPORT_EXCEPTION, ex.getMessage());
				return errormol;
			} else {
				throw ex;
			}
		}
	}

	/**
	 * Tries to write a molecule to the exporter. If skip on error, then writes a molecule with an exception.
	 * If not skip on error, then throws the exception.
	 *
	 * @param mol          the output molecule
	 * @param exporter     the molecule exporter
	 * @param skipOnError  whether to skip on error
	 */
	public static void writeMol(Molecule mol, MolExporter exporter, boolean skipOnError) throws IOException {
		try {
			exporter.write(mol);
		} catch (MolExportException ex) {
			if (skipOnError) {
				Molecule errormol = new Molecule();
				errormol.setProperty(EXPORT_EXCEPTION, ex.getMessage());
				// The placeholder takes the failed molecule's place in the output. If writing it
				// also fails, that exception propagates.
				exporter.write(errormol);
			} else {
				throw ex;
			}
		}
	}
}
