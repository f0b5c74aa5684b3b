package com.zaldetra.install.product.base.workbench.editor;

import com.zaldetra.install.utility.collection.ListHelper;
import com.zaldetra.install.utility.io.content.ContentResource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * EditorPageProviderRegistry is a EditorPageProvider that maintains a list of
 * EditorPageProviders.  When a request for an EditorPage is made, the
 * EditorPageProviderRegistry will ask each provider if it handles the resource
 * and if it does, then it will create an EditorPage for it. The first
 * EditorPageProvider that can create an EditorPage will do so, and the other
 * EditorPageProviders won't be asked.
 *
 * @see EditorPageProvider provides EditorPage creation services.
 */
public class EditorPageProviderRegistry
  extends EditorPageProvider
{

  // Private Data Members --------------------------------------------------//

  private List<EditorPageProvider> editorPageProviders_ = new ArrayList<EditorPageProvider>();

  // EditorPageProvider Methods --------------------------------------------//

  /**
   * Constructs a description of the EditorPageProviders within this registry.
   *
   * @return A comma separated list of the descriptions of each EditorPageProvider
   *         as provided by the EditorPageProvider.getDescription() method.
   */
  public String getDescription()
  {
    List<String> result = new ArrayList<String>();
    Iterator<EditorPageProvider> iter = getEditorPageProviders().iterator();
    while( iter.hasNext() )
    {
      // Providers that keep the default description add a null entry to the list being encoded.
      result.add(iter.next().getDescription());
    }
    return ListHelper.encodeList(result, ',');
  }

  /**
   * Determines if the resource specified may be handled by the
   * EditorPageProviders.
   *
   * @param contentResource The resource to see if one of the
   *     EditorPageProviders can provide an EditorPage for.
   *
   * @return  True if one of the EditorPageProviders can handle the resource
   *          or false if none of the EditorPageProviders can handle the
   *          resource.
   */
  public boolean handles(ContentResource contentResource)
  {
    boolean result = false;
    Iterator<EditorPageProvider> iter = getEditorPageProviders().iterator();
    // The search stops at the first provider that handles the resource; providers after it are not
    // asked.
    while( !result && iter.hasNext() )
    {
      EditorPageProvider current = iter.next();
      result = current.handles(contentResource);
    }
    return result;
  }

  /**
   * Creates an EditorPage instance for the specified resource.
   *
   * @param contentResource The resource to create an EditorPage for.
   *
   * @return An EditorPage implementation for this resource.
   *
   * @throws IOException if no EditorPage was created and a handling provider
   *     failed with an IOException.
   */
  public EditorPage createEditorPage(ContentResource contentResource)
  throws IOException
  {
    EditorPage result = null;
    IOException e = null;
    Iterator<EditorPageProvider> iter = getEditorPageProviders().iterator();
    // Providers are tried in the order they were added. A provider that handles the resource but
    // returns null or throws does not end the loop, so the next handling provider gets a chance.
    while( result == null && iter.hasNext() )
    {
      EditorPageProvider current = iter.next();
      if( current.handles(contentResource) )
      {
        try
        {
          result = current.createEditorPage(contentResource);
        }
        catch( IOException ioe )
        {
          result = null;
          // Only the most recent IOException is kept; an earlier one is dropped when a later
          // provider also fails.
          e = ioe;
        }
      }
    }

    // Throw the IOException when no suitable EditorPage could be found.
    //
    if( result == null && e != null )
    {
      throw e;
    }
    return result;
  }

  /**
   * Adds an EditorPageProvider to this registry.
   *
   * @param editorPageProvider The EditorPageProvider to add to the registry.
   */
  public void addEditorPageProvider(EditorPageProvider editorPageProvider)
  {
    // Adding a provider already present changes nothing, so it keeps its original place in the
    // lookup order.
    if( !editorPageProviders_.contains(editorPageProvider) )
    {
      editorPageProviders_.add(editorPageProvider);
    }
  }

  /**
   * Removes the specified EditorPageProvider from this registry.
   *
   * @param editorPageProvider The EditorPageProvider to remove from the
   *     registry.
   */
  public void removeEditorPageProvider(EditorPageProvider editorPageProvider)
  {
    editorPageProviders_.remove(editorPageProvider);
  }

  /**
   * Gets the list of EditorPageProviders in this registry.
   *
   * @return The list of EditorPageProviders in this registry.
   */
  public List<EditorPageProvider> getEditorPageProviders()
  {
    // The live list is returned rather than a copy, so changing it changes which providers are
    // asked and in what order.
    return editorPageProviders_;
  }

}
