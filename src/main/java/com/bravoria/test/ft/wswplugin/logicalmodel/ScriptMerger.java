/*
 * Merges the diffs of a synchronization scope for the script model provider. Some test-asset file
 * types go through an external three-way merge, and the rest are passed to the merge context.
 * merge looks up the provider's mappings and takes a script definition when the scope holds a
 * single script mapping. It then asks getMergeSet for the diffs, with any object map and script
 * definition moved to the front. Each diff is skipped, merged locally through mergeLocal, or
 * handed to mergeContext.merge, with the file type taken by FileManager from the extension.
 */
package com.bravoria.test.ft.wswplugin.logicalmodel;

import com.bravoria.test.ft.cm.TypeManagerBase;
import com.bravoria.test.ft.script.impl.ScriptDefinition;
import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.wswplugin.logicalmodel.impl.Script;
import com.bravoria.test.ft.wswplugin.logicalmodel.impl.TestAsset;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.mapping.ModelProvider;
import org.eclipse.core.resources.mapping.ResourceMapping;
import org.eclipse.core.resources.mapping.ResourceTraversal;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.team.core.diff.IDiff;
import org.eclipse.team.core.diff.IThreeWayDiff;
import org.eclipse.team.core.diff.ITwoWayDiff;
import org.eclipse.team.core.history.IFileRevision;
import org.eclipse.team.core.mapping.IMergeContext;
import org.eclipse.team.core.mapping.IResourceDiff;
import org.eclipse.team.core.mapping.ResourceMappingMerger;
import org.eclipse.team.core.mapping.provider.MergeStatus;
import org.eclipse.team.core.mapping.provider.ResourceDiff;

/**
 * The script and object map merger. If the merge set contains an object map and/or a script
 * definition, the getMergeSet function returns the object map diff first, followed by the
 * script definition diff, so that they are merged before the remaining resources.
 */

public class ScriptMerger extends ResourceMappingMerger {

	/**
	 * Descriptor ID used by getModelProvider; the provider is looked up again on every call rather
	 * than cached.
	 */
	private String modelProviderID;
	private FtDebug debug = new FtDebug("Integration");

	public ScriptMerger(String modelProviderID) {
		this.modelProviderID = modelProviderID;
		if(FtDebug.DEBUG){
			debug.verbose("ScriptMerger " + modelProviderID);
		}
	}
	/**
	 * Turns a CoreException into an unchecked IllegalStateException that carries only the message,
	 * so merge and getMergeSet need not declare it.
	 */
	protected ModelProvider getModelProvider() {
		try {
			return ModelProvider.getModelProviderDescriptor(modelProviderID)
					.getModelProvider();
		} catch (CoreException e) {
			throw new IllegalStateException(e.getMessage());
		}
	}
	
	public IStatus merge(IMergeContext mergeContext, IProgressMonitor monitor)
			throws CoreException {
		if(FtDebug.DEBUG){
			debug.verbose("ScriptMerger merge");
		}
		try {
			IStatus status = Status.OK_STATUS;
			IStatus failed = null;
			ScriptDefinition def = null;
			ResourceMapping[] mappings = mergeContext.getScope().getMappings(
					getModelProvider().getDescriptor().getId());
			// A script definition is available only when the scope maps to exactly one test asset
			// and that asset is a Script; with two or more mappings def stays null, so Java files
			// never take the local merge path.
			if( mappings.length == 1 && mappings[0] instanceof TestAssetsResourceMapping ){
				TestAssetsResourceMapping assetMapping = (TestAssetsResourceMapping) mappings[0];
				TestAsset asset = assetMapping.getTestAsset();
				if( asset instanceof Script ){
					def = ((Script) asset).getScriptDefinition();
				}
			}
			// The object map diff comes first and the script definition diff next, so both are
			// handled before any other diff in the loop below.
			IDiff deltas[] = getMergeSet(mergeContext, def);
			for (int i = 0; i < deltas.length; i++) {
				IPath path = deltas[i].getPath();

				String ext = path.getFileExtension();
				// Files without an extension skip both type checks and go straight to
				// mergeContext.merge; verification points and test suites are only marked merged,
				// their local content left as is.
				if (ext != null && ! shouldMerge(ext)){
					mergeContext.markAsMerged(deltas[i], false, monitor);
					continue;
				}

				if (ext != null && isLocalMergeType(ext, deltas[i],def)) {
					status = mergeLocal(deltas[i], monitor);
					// Code 0 marks the diff merged; any other result is remembered in failed and
					// the loop goes on, so only the last local failure is returned.
					if (status.getCode() == 0)
						mergeContext.markAsMerged(deltas[i], false, monitor);
					else
						failed = status;
				} else {
					status = mergeContext.merge(deltas[i], false, monitor);
					// Code 1, which MergeStatus uses for conflicts, stops the loop at once, leaves
					// the remaining diffs unprocessed and returns a MergeStatus naming all of this
					// provider's mappings.
					if (status.getCode() == 1) {
						return new MergeStatus(status.getPlugin(), status
								.getMessage(), mergeContext.getScope()
								.getMappings(
										getModelProvider().getDescriptor()
												.getId()));
					}
				}
			}
			monitor.beginTask(null, 100);

			// Returns the last local merge failure if there was one, otherwise OK; statuses from
			// mergeContext.merge other than code 1 do not change the result.
			return failed != null ? failed : Status.OK_STATUS;

		} finally {
			// done() runs on every exit, including the early conflict return and thrown
			// exceptions.
			monitor.done();
		}
	}
	/**
	 * Runs an external three-way merge for one diff: the local after-state is the target, the
	 * remote before-state is the common base, and the remote after-state is the incoming side. A
	 * missing piece or a failure to resolve a storage path returns CANCEL_STATUS, which merge
	 * records as a failure.
	 */
	private IStatus mergeLocal(IDiff delta, IProgressMonitor monitor) {
		
		if (!(delta instanceof IThreeWayDiff)) {
			debug.error("ScriptMerger : delta not instanceof IThreeWayDiff");
			return Status.CANCEL_STATUS;
		}
		
		String sFrom = null;
		String sTo = null;
		String sOriginal = null;
		
		IThreeWayDiff diff = (IThreeWayDiff) delta;
		ITwoWayDiff localChange = diff.getLocalChange();
		if (!(localChange instanceof IResourceDiff)) {
			debug.error("ScriptMerger localchange not intanceof IResourceDiff");
			return Status.CANCEL_STATUS;
		}

		try {
			// A null storage or path raises an exception that the catch below turns into a cancel.
			IPath localPath = ((IResourceDiff) localChange).getAfterState()
					.getStorage(monitor).getFullPath();
			sTo = localPath.toOSString();
		} catch (Exception e) {
			debug.stackTrace("Error in ScriptMerger", e, 0);
			return Status.CANCEL_STATUS;
		}
		
		ITwoWayDiff remoteChange = diff.getRemoteChange();
		if (!(remoteChange instanceof IResourceDiff)) {
			debug.error("ScriptMerger remoteChange not instanceof IResourceDiff");
			return Status.CANCEL_STATUS;
		}

		IResourceDiff resDiff = (IResourceDiff) remoteChange;

		// The base is taken from the remote change's before-state, not from the local change.
		IFileRevision baseRev = resDiff.getBeforeState();
		IFileRevision fromRev = resDiff.getAfterState();
		
		try {
			IPath basePath = baseRev.getStorage(monitor).getFullPath();
			sOriginal = basePath.toOSString();
		} catch (Exception e) {
			debug.stackTrace("Error in ScriptMerger", e, 0);
			return Status.CANCEL_STATUS;
		}
		
		try {
			IPath fromPath = fromRev.getStorage(monitor).getFullPath();
			sFrom = fromPath.toOSString();
		} catch (Exception e) {
			debug.stackTrace("Error in ScriptMerger", e, 0);
			return Status.CANCEL_STATUS;
		}
		
		// create temp file for merge result
		File result = null;
		File target = new File(sTo);
		try {
		// The temp file is created in the local file's folder. If creation fails, the fallback is
		// the local path plus ".merged".
		result = File.createTempFile(target.getName(), ".merged", target.getParentFile());
		} catch( IOException e){
			debug.stackTrace("Error in ScriptMerger", e, 0);
		}
		// createTempFile either returns a file or throws, so result is null here only after an
		// IOException.
		if( result == null){
			result = new File(sTo.concat(".merged"));
		}
		String sOut = null;
		if( result != null ) {
			sOut = result.getAbsolutePath();
		}
		
		// Paths are passed in the order incoming, target, base, output.
		TypeManagerBase.run(sFrom, sTo, sOriginal, sOut);
		try{
			// replace the target with the merge result once
			if (target.delete() && !result.renameTo(target)) {
				debug.error("ScriptMerger could not replace " + sTo);
				return Status.CANCEL_STATUS;
			}
		} catch (Exception e) {
			debug.stackTrace("Error in ScriptMerger", e, 0);
			return Status.CANCEL_STATUS;
		} 
		return Status.OK_STATUS;
	}
	/**
	 * Script definitions, object maps (shared and local) and datasets are always merged locally.
	 * Java scripts are merged locally only when a script definition is known and isHelper agrees.
	 */
	private boolean isLocalMergeType(String fileSuffix, IDiff delta, ScriptDefinition def) {
		// A type that matches none of the checks below makes merge hand the diff to the context.
		int type = FileManager.getFileType(fileSuffix);
		if (type == FileManager.OBJECT_MAP || type == FileManager.LOCAL_OBJECT_MAP)
			return true;
		
		if (type == FileManager.SCRIPT_DEFINITION)
			return true;
		
		if (type == FileManager.DATASET)
			return true;

		if (type == FileManager.SCRIPT_JAVA && def != null)
			return isHelper(delta, def);
		return false;
	}

	private boolean shouldMerge(String fileSuffix) {

		int type = FileManager.getFileType(fileSuffix);
		// Verification points and test suites are never merged.
		if(type == FileManager.VERIFICATION_POINT || type == FileManager.TEST_SUITE )
			return false;
		return true;
	}

	/**
	 * Builds a location under the definition's datastore from the diff path and lets FileManager
	 * decide whether it is a helper. When the local change is a ResourceDiff, the project's full
	 * path is stripped first: with / separators, diff path /Proj/pkg/A.java and project /Proj give
	 * datastore + /pkg/A.java.
	 */
	private boolean isHelper(IDiff diff,ScriptDefinition def) {
		
		if( def == null ){
			debug.verbose("ScriptMerger isHelper def is null");
			return false;
		}
		
		// Diffs that are not three-way are never treated as helpers.
		if(diff instanceof IThreeWayDiff ){
			
			IPath dPath = ((IThreeWayDiff) diff).getPath(); 			
			String fPath = dPath.toOSString();
			
			ITwoWayDiff local = ((IThreeWayDiff) diff).getLocalChange();
			
			IResource resource;
			if((Object) local instanceof ResourceDiff ){
				resource = ((ResourceDiff) (Object) local).getResource();
				IPath re = resource.getProject().getFullPath();
				String proPath = re.toOSString();
				if( fPath.startsWith(proPath) ){
					fPath = fPath.substring(proPath.length());
				}
			}

			String sDatastore = def.getDatastore();
			String sLocation = sDatastore.concat(fPath);
			return FileManager.isHelper(sDatastore, sLocation);
		}
 		return false;
	}

	/**
	 * Collects the diffs of every traversal of every mapping into a set, so a diff reached through
	 * several mappings is kept once, then reorders them.
	 */
	private IDiff[] getMergeSet(IMergeContext mergeContext,ScriptDefinition def) {

		Set<IDiff> result = new HashSet<IDiff>();
		ResourceMapping[] mappings = mergeContext.getScope().getMappings(
				getModelProvider().getDescriptor().getId());

		for (int i = 0; i < mappings.length; i++) {

			ResourceMapping mapping = mappings[i];

			ResourceTraversal[] traversals = mergeContext.getScope()
					.getTraversals(mapping);

			IDiff[] deltas = mergeContext.getDiffTree().getDiffs(traversals);

			for (int j = 0; j < deltas.length; j++) {
				IDiff delta = deltas[j];

				result.add(delta);
			}
		}
		
		// With zero or one diff there is nothing to reorder.
		if(result.size() <= 1)
			return result.toArray(new IDiff[result.size()]);
		/*
		 * Put the object map and script definition
		 * at index 0 and 1 in the merge set so a merge()
		 * call on the map/definition will be called first
		 */
			IDiff mapDiff = null;
			IDiff defDiff = null;
			int size = result.size();
			// HashSet order is unspecified, so apart from the leading object map and definition
			// slots the returned order is arbitrary.
			IDiff [] diffArray = result.toArray(new IDiff[result.size()]);
			for(int i = 0; i<size; i++){
				IPath path = diffArray[i].getPath();
				
				String ext = path.getFileExtension();
				int type = FileManager.getFileType(ext);
				
				// Only the first object map or local object map diff found is moved to the front. Any others stay
				// among the remaining diffs.
				if( type == FileManager.OBJECT_MAP || type == FileManager.LOCAL_OBJECT_MAP){
					mapDiff = diffArray[i];
					result.remove(diffArray[i]);
					
					debug.verbose("ScriptMerger getMergeSet - IsObjectMap");
					break;
				}
			}
					
			diffArray = result.toArray(new IDiff[size]);
			// The bound uses the current set size, which skips the trailing null slot that toArray
			// leaves in the larger array once the object map was removed.
			for(int i = 0; i<result.size(); i++){
				IPath path = diffArray[i].getPath();
				
				String ext = path.getFileExtension();
				int type = FileManager.getFileType(ext);
				
				if( type == FileManager.SCRIPT_DEFINITION){
					defDiff = diffArray[i];
					result.remove(diffArray[i]);
					debug.verbose("ScriptMerger getMergeSet - IsScriptDefinition");
					break;
				}
			}
			
			// With neither found nothing was removed, so this array still holds every diff with no
			// null slot.
			if(mapDiff == null && defDiff == null){
				return diffArray;
			}
			
			diffArray = result.toArray(new IDiff[result.size()]);
			// The original count is kept: for 5 diffs with both found, slots 0 and 1 hold the map
			// and definition, and slots 2 to 4 take diffArray indexes 0 to 2.
			IDiff sortedArray [] = new IDiff[size];
			int start = 0;
			
			if(mapDiff != null){
				sortedArray[start] = mapDiff;
				start++;
			} 
			
			if(defDiff != null){
				sortedArray[start] = defDiff;
				start++;
			}
			
			for( int i = start; i < sortedArray.length; i++){
				sortedArray[i] = diffArray[i-start];
			}
			
			return sortedArray;
	}
}
