/*
 * Files resolve as internal paths and load synchronously, and getDependencies returns null,
 * meaning there are none.
 */
package vn.sunnet.lib.bmspriter.libgdxrenderer;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.SynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;

import vn.sunnet.lib.bmspriter.BMSSCMLFile;

/**
 * Stand-in (stubs/) for the Spriter animation library: the AssetManager loader of SCML files.
 */
public class BMSLibgdxSCMLAssetLoader extends SynchronousAssetLoader<BMSSCMLFile, AssetLoaderParameters<BMSSCMLFile>> {

	public BMSLibgdxSCMLAssetLoader() {
		super(new InternalFileHandleResolver());
	}

	@Override
	public BMSSCMLFile load(AssetManager assetManager, String fileName, FileHandle file,
			AssetLoaderParameters<BMSSCMLFile> parameter) {
		return new BMSSCMLFile(file);
	}

	@SuppressWarnings("rawtypes")
	@Override
	public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file,
			AssetLoaderParameters<BMSSCMLFile> parameter) {
		return null;
	}
}
