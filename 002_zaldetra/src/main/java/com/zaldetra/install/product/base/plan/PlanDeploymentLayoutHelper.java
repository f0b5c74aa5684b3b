/*
 * Provides lookups, edits and dependency queries over a deployment layout tree that a holder loads
 * and saves. The layout has top-level application groups, which nest further groups and hold
 * applications and updates; those in turn hold nodes, alongside flat lists of products and
 * configurations. Calls load the layout through the holder, walk or flatten the group tree
 * recursively, and each edit saves the whole layout back after changing the one matching object.
 * Searches by ID expect unique IDs and throw the nested unchecked exception on a repeat, while
 * bulk getters log failures and fall back to an empty list or null. Dependency queries join a node
 * to its owning application or update, then by ID to a product or configuration, and gather the
 * nodes of whatever declares a dependency on it.
 */
package com.zaldetra.install.product.base.plan;

import com.zaldetra.install.product.base.registry.RemoteRegisteredProduct;
import com.zaldetra.install.utility.datastructure.DataStructure;
import com.zaldetra.install.utility.datastructure.IncompatibleDataStructureException;
import com.zaldetra.install.utility.logging.Log;
import com.zaldetra.install.utility.parsing.ParsingHelper;
import com.zaldetra.install.utility.platform.OperatingSystem;
import com.zaldetra.install.utility.property.PropertyBundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds one holder and reads and writes the layout only through its load and save calls. No layout
 * is cached in a field, so each method works on whatever the holder returns when that method runs.
 * Methods that combine several lookups therefore trigger several loads.
 */
public class PlanDeploymentLayoutHelper {
    // properties
    public static final String OPERATING_SYSTEM = "OPERATING_SYSTEM";

    // private
    private PlanDeploymentLayoutHolder holder_;

    /**
     * Unchecked, so the lookup methods can throw it without throws clauses, and callers of methods
     * declaring only Exception still receive it. It is a non-static inner class, so each instance
     * is bound to an enclosing helper; code outside this class can only create one through a
     * helper instance.
     */
    public class IllegalPlanDeploymentLayoutException extends RuntimeException {
        private static final long serialVersionUID = 1L;

        public IllegalPlanDeploymentLayoutException(final String message) {
            super(message);
        }
    }

    /**
     * Stores the holder without checking it; a null holder is not rejected here and only surfaces
     * when a method calls load or save, where the catching getters log it instead of throwing.
     */
    public PlanDeploymentLayoutHelper(PlanDeploymentLayoutHolder holder) {
        super();
        holder_ = holder;
    }

    /**
     * Adds an application under the group whose ID matches the given parent, searching the freshly
     * loaded layout rather than using the passed parent object, so the change lands in the tree
     * that is then saved. Order of checks: a taken application ID throws first, then a null
     * parent, then a parent absent from the layout throws once the search finds nothing.
     */
    public void addPlanApplication(PlanApplicationGroup parentGroup, final PlanApplication childApplication) throws Exception {
        // We first need to see if the application already exists
        PlanApplication node = this.findPlanApplicationByID(childApplication.getID());
        // The uniqueness check goes through findPlanApplicationByID, which loads the layout on its
        // own and also throws if the stored layout already holds that ID twice.
        if (node != null) {
            throw new IllegalPlanDeploymentLayoutException("Attempt to add application with existing ID " + childApplication.getID());
        } else {
            // This null check runs after the ID lookup, so a null child fails on its getID call
            // before reaching here.
            if (parentGroup == null) {
                throw new IllegalArgumentException("Parent PlanApplicationGroup cannot be null");
            } else {
                // first read the entire layout it's in since everything is in memory
                PlanDeploymentLayout layout = holder_.load();

                // then extract the new top level PlanApplicationGroups
                List<PlanApplicationGroup> groups = layout.getPlanApplicationGroups();

                // then wrap them in a new structure for searching
                PlanApplicationGroup topLevelGroup = new PlanApplicationGroup();
                // The wrapper lets getPlanApplicationGroupsByGroup return every real group at
                // every depth in one list; the wrapper itself is not in that list, so it can never
                // match the parent ID.
                topLevelGroup.setPlanApplicationGroups(groups);

                List<PlanApplicationGroup> allGroups = getPlanApplicationGroupsByGroup(topLevelGroup);

                boolean parentFound = false;
                for (PlanApplicationGroup currentGroup : allGroups) {
                    String currentGroupId = currentGroup.getID();
                    // Matching is by ID equality, so a parent object from an earlier load or a
                    // copy still finds the live group inside this layout; a parent with a null ID
                    // throws on the equals call.
                    String parentGroupId = parentGroup.getID();

                    if (parentGroupId.equals(currentGroupId)) {
                        if (!parentFound) {
                            currentGroup.addPlanApplication(childApplication);
                            // The save happens on the first match inside the loop, so if a second
                            // group with the same ID appears later the exception is thrown after
                            // the layout has already been saved with the new child.
                            holder_.save(layout);
                            parentFound = true;
                        } else {
                            throw new IllegalPlanDeploymentLayoutException("PlanGroups with duplicate ID's found " + parentGroup.getID());
                        }
                    }
                }

                // Reached only when no group anywhere in the tree had the parent's ID; nothing was
                // saved in that case.
                if (!parentFound) {
                    throw new IllegalArgumentException("Parent PlanApplicationGroup NOT found - " + parentGroup.getID());
                }
            }
        }
    }

    /**
     * Adds a group either at the top level, when parent is null, or beneath the group in the
     * loaded layout whose ID matches the parent. Unlike addPlanApplication, a taken child ID here
     * throws IllegalArgumentException, and that check covers groups at every depth through
     * findPlanApplicationGroupByID.
     */
    public void addPlanApplicationGroup(PlanApplicationGroup parentGroup, final PlanApplicationGroup childGroup) throws Exception {
        // We first need to see if the group already exists
        PlanApplicationGroup group = this.findPlanApplicationGroupByID(childGroup.getID());
        if (group != null) {
            throw new IllegalArgumentException("Attempt to add group with existing ID " + childGroup.getID());
        } else {
            // first read the entire layout it's in since everything is in memory
            PlanDeploymentLayout layout = holder_.load();

            // parent can be null, means we want to add the group to the
            // top-level
            if (parentGroup == null) {
                // With no parent the child goes straight onto the layout's top-level list and is
                // saved without any search.
                layout.addPlanApplicationGroup(childGroup);
                holder_.save(layout);
            } else {
                // then extract the new top level PlanApplicationGroups
                List<PlanApplicationGroup> groups = layout.getPlanApplicationGroups();

                // then wrap them in a new structure for searching
                PlanApplicationGroup topLevelGroup = new PlanApplicationGroup();
                topLevelGroup.setPlanApplicationGroups(groups);

                // Flattened list of all groups below the wrapper, which is every real group in the
                // layout, top level included.
                List<PlanApplicationGroup> allGroups = getPlanApplicationGroupsByGroup(topLevelGroup);

                boolean parentFound = false;
                for (PlanApplicationGroup currentGroup : allGroups) {
                    String currentGroupId = currentGroup.getID();
                    String parentGroupId = parentGroup.getID();

                    if (parentGroupId.equals(currentGroupId)) {
                        if (!parentFound) {
                            currentGroup.addPlanApplicationGroup(childGroup);
                            // As in addPlanApplication, the save runs on the first match, before
                            // the loop can see a second group with the same ID.
                            holder_.save(layout);
                            parentFound = true;
                        } else {
                            throw new IllegalPlanDeploymentLayoutException("PlanGroups with duplicate ID's found " + parentGroup.getID());
                        }
                    }
                }

                // No group in the layout had the parent's ID; the layout was not saved.
                if (!parentFound) {
                    throw new IllegalArgumentException("Parent PlanApplicationGroup NOT found - " + parentGroup.getID());
                }
            }
        }
    }

    /**
     * Adds a node to the application in the loaded layout whose ID matches parentApplication. The
     * child's ID must not already be used by any application node in the layout, checked through
     * findPlanApplicationNodeByID before anything is loaded here; update nodes are not part of
     * that check.
     */
    public void addPlanApplicationNode(PlanApplication parentApplication, final PlanApplicationNode childApplicationNode) throws Exception {
        // We first need to see if the node already exists
        PlanApplicationNode node = this.findPlanApplicationNodeByID(childApplicationNode.getID());
        if (node != null) {
            throw new IllegalArgumentException("Attempt to add node with existing ID " + childApplicationNode.getID());
        } else {
            if (parentApplication == null) {
                throw new IllegalArgumentException("Parent PlanApplicationGroup cannot be null");
            } else {
                // first read the entire layout it's in since everything is in memory
                PlanDeploymentLayout layout = holder_.load();

                // then extract the new top level PlanApplicationGroups
                List<PlanApplicationGroup> groups = layout.getPlanApplicationGroups();

                // then wrap them in a new structure for searching
                PlanApplicationGroup topLevelGroup = new PlanApplicationGroup();
                topLevelGroup.setPlanApplicationGroups(groups);

                // Collects the applications held directly by each group at every depth under the
                // wrapper, so an application in a deeply nested group is still found as a parent.
                List<PlanApplication> allApplications = getPlanApplicationsByGroup(topLevelGroup);

                boolean parentFound = false;
                for (PlanApplication currentApplication : allApplications) {
                    String currentApplicationId = currentApplication.getID();
                    String parentApplicationId = parentApplication.getID();

                    if (parentApplicationId.equals(currentApplicationId)) {
                        if (!parentFound) {
                            currentApplication.addPlanApplicationNode(childApplicationNode);
                            // The node was added to the live application object inside the loaded
                            // tree, so saving the whole layout persists it; a later duplicate
                            // application ID throws only after this save.
                            holder_.save(layout);
                            parentFound = true;
                        } else {
                            throw new IllegalPlanDeploymentLayoutException("PlanApplications with duplicate ID's found " + parentApplication.getID());
                        }
                    }
                }

                // No application in the layout had the parent's ID; nothing was changed or saved.
                if (!parentFound) {
                    throw new IllegalArgumentException("Parent PlanApplication NOT found - " + parentApplication.getID());
                }
            }
        }
    }

    /**
     * Removes an application from the group in the loaded layout whose ID matches parentGroup. How
     * the child is matched is up to removePlanApplication; this method only locates the parent by
     * ID, and it saves whenever that call returns normally, without checking first that the child
     * was present.
     */
    public void deletePlanApplication(PlanApplicationGroup parentGroup, final PlanApplication childApplication) throws Exception {
        if (parentGroup == null) {
            throw new IllegalArgumentException("Parent PlanApplicationGroup cannot be null");
        } else {
            // first read the entire layout it's in since everything is in memory
            PlanDeploymentLayout layout = holder_.load();

            // then extract the new top level PlanApplicationGroups
            List<PlanApplicationGroup> groups = layout.getPlanApplicationGroups();

            // then wrap them in a new structure for searching
            PlanApplicationGroup topLevelGroup = new PlanApplicationGroup();
            topLevelGroup.setPlanApplicationGroups(groups);

            // Every group at every depth, so a parent nested anywhere in the tree can be matched.
            List<PlanApplicationGroup> allGroups = getPlanApplicationGroupsByGroup(topLevelGroup);

            boolean parentFound = false;
            for (PlanApplicationGroup currentGroup : allGroups) {
                String currentGroupId = currentGroup.getID();
                String parentGroupId = parentGroup.getID();

                if (parentGroupId.equals(currentGroupId)) {
                    if (!parentFound) {
                        currentGroup.removePlanApplication(childApplication);
                        // Same order as the add methods: removal and save on the first match, a
                        // repeated parent ID throws afterwards.
                        holder_.save(layout);
                        parentFound = true;
                    } else {
                        throw new IllegalPlanDeploymentLayoutException("PlanApplicationGroups with duplicate ID's found " + parentGroup.getID());
                    }
                }
            }

            // A parent ID not found anywhere throws, even though there was nothing to remove.
            if (!parentFound) {
                throw new IllegalArgumentException("Parent PlanApplicationGroup NOT found - " + parentGroup.getID());
            }
        }
    }

    /**
     * Removes a group from the top-level list when parent is null, otherwise from the group in the
     * loaded layout whose ID matches parent. Unlike the add methods, no lookup of the child runs
     * first, and the layout is loaded before the parent check.
     */
    public void deletePlanApplicationGroup(PlanApplicationGroup parentGroup, final PlanApplicationGroup childGroup) throws Exception {
        // first read the entire layout it's in since everything is in memory
        PlanDeploymentLayout layout = holder_.load();

        // parent can be null, means we want to delete the group from the
        // top-level
        if (parentGroup == null) {
            // Top-level removal is delegated to the layout and the result saved with no search of
            // nested groups, so a nested child passed with a null parent is only found if
            // removePlanApplicationGroup itself looks deeper.
            layout.removePlanApplicationGroup(childGroup);
            holder_.save(layout);
        } else {
            // then extract the new top level PlanApplicationGroups
            List<PlanApplicationGroup> groups = layout.getPlanApplicationGroups();

            // then wrap them in a new structure for searching
            PlanApplicationGroup topLevelGroup = new PlanApplicationGroup();
            topLevelGroup.setPlanApplicationGroups(groups);

            List<PlanApplicationGroup> allGroups = getPlanApplicationGroupsByGroup(topLevelGroup);

            boolean parentFound = false;
            for (PlanApplicationGroup currentGroup : allGroups) {
                String currentGroupId = currentGroup.getID();
                String parentGroupId = parentGroup.getID();

                if (parentGroupId.equals(currentGroupId)) {
                    if (!parentFound) {
                        // The parent's own removePlanApplicationGroup decides matching; only
                        // direct children of that parent are passed to it.
                        currentGroup.removePlanApplicationGroup(childGroup);
                        holder_.save(layout);
                        parentFound = true;
                    } else {
                        throw new IllegalPlanDeploymentLayoutException("PlanApplicationGroups with duplicate ID's found " + parentGroup.getID());
                    }
                }
            }

            if (!parentFound) {
                throw new IllegalArgumentException("Parent PlanApplicationGroup NOT found - " + parentGroup.getID());
            }
        }
    }

    /**
     * Removes a node from the application in the loaded layout whose ID matches parentApplication,
     * then saves. Like deletePlanApplication it checks only the parent, not whether the node
     * existed.
     */
    public void deletePlanApplicationNode(PlanApplication parentApplication, final PlanApplicationNode childApplicationNode) throws Exception {
        if (parentApplication == null) {
            throw new IllegalArgumentException("Parent PlanApplicationGroup cannot be null");
        } else {
            // first read the entire layout it's in since everything is in memory
            PlanDeploymentLayout layout = holder_.load();

            // then extract the new top level PlanApplicationGroups
            List<PlanApplicationGroup> groups = layout.getPlanApplicationGroups();

            // then wrap them in a new structure for searching
            PlanApplicationGroup topLevelGroup = new PlanApplicationGroup();
            topLevelGroup.setPlanApplicationGroups(groups);

            // Applications held by all groups at every depth, gathered from the wrapper.
            List<PlanApplication> allApplications = getPlanApplicationsByGroup(topLevelGroup);

            boolean parentFound = false;
            for (PlanApplication currentApplication : allApplications) {
                String currentApplicationId = currentApplication.getID();
                String parentApplicationId = parentApplication.getID();

                if (parentApplicationId.equals(currentApplicationId)) {
                    if (!parentFound) {
                        // Removal and save on the first matching application; a second application
                        // with that ID throws afterwards.
                        currentApplication.removePlanApplicationNode(childApplicationNode);
                        holder_.save(layout);
                        parentFound = true;
                    } else {
                        throw new IllegalPlanDeploymentLayoutException("PlanApplicationGroups with duplicate ID's found " + parentApplication.getID());
                    }
                }
            }

            if (!parentFound) {
                throw new IllegalArgumentException("Parent PlanApplication NOT found - " + parentApplication.getID());
            }
        }
    }

    /**
     * Returns the group that directly holds an application with the same ID, or null. Candidates
     * are all groups at every depth from getAllPlanApplicationGroups, and the check is delegated
     * to the private list-based overload, which looks only at each group's direct applications.
     */
    public PlanApplicationGroup findParent(final PlanApplication childPlanApplication) {
        PlanApplicationGroup result = null;
        List<PlanApplicationGroup> groups = this.getAllPlanApplicationGroups();

        result = findParent(groups, childPlanApplication);

        return result;
    }

    /**
     * Returns the group whose direct child list holds a group with the same ID. Top-level groups
     * have no containing group in this list, so for them the result is null. The duplicate flag
     * resets for each candidate parent, so two same-ID children in one group throw, while same-ID
     * children in two different groups leave the later parent as the result.
     */
    public PlanApplicationGroup findParent(final PlanApplicationGroup childPlanApplicationGroup) {
        PlanApplicationGroup result = null;
        List<PlanApplicationGroup> groups = this.getAllPlanApplicationGroups();

        for (PlanApplicationGroup parentGroup : groups) {
            List<PlanApplicationGroup> childGroups = parentGroup.getPlanApplicationGroups();

            boolean foundOne = false;
            for (PlanApplicationGroup currentGroup : childGroups) {
                if (childPlanApplicationGroup.getID().equals(currentGroup.getID())) {
                    if (!foundOne) {
                        result = parentGroup;
                        foundOne = true;
                    } else {
                        // found more than one - bad
                        throw new IllegalPlanDeploymentLayoutException("PlanApplicationGroups with duplicate ID's found " + currentGroup.getID());
                    }
                }
            }
        }

        return result;
    }

    /**
     * Returns the application whose node list holds a node with the same ID, or null. Here the
     * duplicate flag spans all applications, so the same node ID appearing under any two
     * applications, or twice under one, throws.
     */
    public PlanApplication findParent(final PlanApplicationNode childPlanApplicationNode) {
        PlanApplication result = null;
        List<PlanApplication> applications = this.getAllPlanApplications();

        boolean foundOne = false;
        for (PlanApplication currentApplication : applications) {
            List<PlanApplicationNode> nodes = currentApplication.getPlanApplicationNodes();

            for (PlanApplicationNode currentNode : nodes) {
                if (currentNode.getID().equals(childPlanApplicationNode.getID())) {
                    if (!foundOne) {
                        result = currentApplication;
                        foundOne = true;
                    } else {
                        // found more than one - bad
                        throw new IllegalPlanDeploymentLayoutException("PlanApplicationNodes with duplicate ID's found" + currentNode.getID());
                    }
                }
            }
        }

        return result;
    }

    /**
     * Walks node to owning application to its product ID to product. Returns null when no owning
     * application is found, and otherwise whatever findPlanProductByID returns, which is null when
     * loading fails.
     */
    public PlanProduct findParentPlanProduct(final PlanApplicationNode node) {
        PlanProduct result = null;
        PlanApplication parentApplication = this.findParent(node);
        if (parentApplication != null) {
            String planProductID = parentApplication.getPlanProductID();
            result = this.findPlanProductByID(planProductID);
        }
        return result;
    }

    /**
     * Treats applications and updates alike as items of a group and returns the one group holding
     * an item with the given ID. Both kinds are pooled per group and the flag spans all groups, so
     * an application and an update sharing an ID anywhere in the layout also throw.
     */
    public PlanApplicationGroup findParent(final PlanItem<?> childPlanItem) {
        PlanApplicationGroup result = null;
        List<PlanApplicationGroup> planGroups = this.getAllPlanApplicationGroups();

        boolean foundOne = false;
        for (PlanApplicationGroup currentPlanGroup : planGroups) {
            // A fresh list is built so the group's own application and update lists are only read,
            // never altered.
            List<PlanItem<?>> items = new ArrayList<PlanItem<?>>();
            items.addAll(currentPlanGroup.getPlanApplications());
            items.addAll(currentPlanGroup.getPlanUpdates());
            for (PlanItem<?> currentItem : items) {
                if (currentItem.getID().equals(childPlanItem.getID())) {
                    if (!foundOne) {
                        result = currentPlanGroup;
                        foundOne = true;
                    } else {
                        // found more than one - bad
                        throw new IllegalPlanDeploymentLayoutException("PlanItems with duplicate ID's found " + currentItem.getID());
                    }
                }
            }
        }

        return result;
    }

    /**
     * Returns the application or update whose nodes include one with the given ID, drawn from
     * getAllPlanItems; a node ID repeated across either kind throws, and no match gives null.
     */
    public PlanItem<?> findParent(final PlanItemNode<?> childPlanItemNode) {
        PlanItem<?> result = null;
        List<PlanItem<?>> planItems = this.getAllPlanItems();

        boolean foundOne = false;
        for (PlanItem<?> currentPlanItem : planItems) {
            List<PlanItemNode<?>> nodes = currentPlanItem.getPlanItemNodes();

            for (PlanItemNode<?> currentNode : nodes) {
                if (currentNode.getID().equals(childPlanItemNode.getID())) {
                    if (!foundOne) {
                        result = currentPlanItem;
                        foundOne = true;
                    } else {
                        // found more than one - bad
                        throw new IllegalPlanDeploymentLayoutException("PlanItems with duplicate ID's found " + currentNode.getID());
                    }
                }
            }
        }

        return result;
    }

    /**
     * Returns the group directly holding an update with the same ID, searching all groups at every
     * depth through the private overload; null when none holds it.
     */
    public PlanApplicationGroup findParent(final PlanUpdate childPlanUpdate) {
        PlanApplicationGroup result = null;
        List<PlanApplicationGroup> groups = this.getAllPlanApplicationGroups();

        result = findParent(groups, childPlanUpdate);

        return result;
    }

    /**
     * Returns the update owning a node with the given ID, or null. The flag spans all updates, so
     * a node ID repeated under any updates throws.
     */
    public PlanUpdate findParent(final PlanUpdateNode childPlanUpdateNode) {
        PlanUpdate result = null;
        List<PlanUpdate> updates = this.getAllPlanUpdates();

        boolean foundOne = false;
        for (PlanUpdate currentUpdate : updates) {
            List<PlanUpdateNode> nodes = currentUpdate.getPlanUpdateNodes();

            for (PlanUpdateNode currentNode : nodes) {
                if (currentNode.getID().equals(childPlanUpdateNode.getID())) {
                    if (!foundOne) {
                        result = currentUpdate;
                        foundOne = true;
                    } else {
                        // found more than one - bad
                        throw new IllegalPlanDeploymentLayoutException("PlanUpdates with duplicate ID's found " + currentNode.getID());
                    }
                }
            }
        }

        return result;
    }

    /**
     * Scans every application in the layout and returns the single match or null, throwing when
     * two share the ID. The given id is the receiver of equals, so a null id throws while an
     * application with a null ID simply does not match.
     */
    public PlanApplication findPlanApplicationByID(final String id) {
        PlanApplication result = null;
        List<PlanApplication> applications = this.getAllPlanApplications();

        boolean foundOne = false;
        for (PlanApplication currentApplication : applications) {
            if (id.equals(currentApplication.getID())) {
                if (!foundOne) {
                    result = currentApplication;
                    foundOne = true;
                } else {
                    // found more than one - bad
                    throw new IllegalPlanDeploymentLayoutException("PlanApplications with duplicate ID's found " + id);
                }
            }
        }

        return result;
    }

    /**
     * Each product ID is expected to be bound to at most one application; isChildNode relies on
     * this lookup, so two applications bound to one product make it throw.
     */
    public PlanApplication findPlanApplicationByPlanProductID(final String id) {
        PlanApplication result = null;
        List<PlanApplication> applications = this.getAllPlanApplications();

        boolean foundOne = false;
        for (PlanApplication currentApplication : applications) {
            if (id.equals(currentApplication.getPlanProductID())) {
                if (!foundOne) {
                    result = currentApplication;
                    foundOne = true;
                } else {
                    // found more than one - bad
                    throw new IllegalPlanDeploymentLayoutException("PlanApplications with duplicate planProductID's found " + id);
                }
            }
        }

        return result;
    }

    /**
     * Searches groups at every depth, so group IDs are treated as unique across the whole tree,
     * not just among siblings.
     */
    public PlanApplicationGroup findPlanApplicationGroupByID(final String id) {
        PlanApplicationGroup result = null;
        List<PlanApplicationGroup> groups = this.getAllPlanApplicationGroups();

        boolean foundOne = false;
        for (PlanApplicationGroup currentGroup : groups) {
            if (id.equals(currentGroup.getID())) {
                if (!foundOne) {
                    result = currentGroup;
                    foundOne = true;
                } else {
                    // found more than one - bad
                    throw new IllegalPlanDeploymentLayoutException("PlanApplicationGroups with duplicate ID's found " + id);
                }
            }
        }

        return result;
    }

    /**
     * Returns the application node whose ID equals the given one, or null when none does;
     * addPlanApplicationNode uses it to refuse a taken ID. Each node's ID is the receiver of
     * equals here, so every node must have a non-null ID.
     */
    public PlanApplicationNode findPlanApplicationNodeByID(final String id) {
        PlanApplicationNode result = null;
        List<PlanApplicationNode> nodes = getAllPlanApplicationNodes();

        boolean foundOne = false;
        for (PlanApplicationNode currentNode : nodes) {
            if (currentNode.getID().equals(id)) {
                if (!foundOne) {
                    result = currentNode;
                } else {
                    // found more than one - bad
                    throw new IllegalPlanDeploymentLayoutException("PlanApplicationNodes with duplicate ID's found " + id);
                }
            }
        }

        return result;

    }

    /**
     * Looks for the node planned on hostName whose product key matches both the given plan product
     * and the remote product. Nodes are grouped by host value, then each node on that host is
     * traced to its product; a node matches only when its product key equals planProduct's key and
     * that key equals the remote product's key. The loop has no early exit, so when several nodes
     * match, the last in list order is returned.
     */
    public PlanApplicationNode findPlanApplicationNodeForRemoteRegisteredProduct(RemoteRegisteredProduct remoteRegisteredProduct, PlanProduct planProduct, String hostName) {
        PlanApplicationNode result = null;
        // The map is keyed by each node's value, which serves as its host name; HashMap lookup is
        // exact and case-sensitive.
        List<PlanApplicationNode> planApplicationNodes = this.getHostToNodeListMap(this.getAllPlanApplicationNodes()).get(hostName);
        // no nodes are planned on this host
        if (planApplicationNodes == null) {
            return result;
        }

        for (PlanApplicationNode planApplicationNode : planApplicationNodes) {
            String currentHostName = planApplicationNode.getValue();
            PlanProduct foundPlanProduct = this.findPlanProductByPlanApplicationNode(planApplicationNode);
            // Stays at its initial value unless the found product's key equals planProduct's key;
            // only then can the comparison with the remote key below succeed for a real key.
            String foundProductKey = "";
            if (foundPlanProduct != null) {
                String productKey = foundPlanProduct.getProductKey();
                // Found a valid product
                if (planProduct != null) {
                    // if found key matches the given key
                    if (productKey != null && productKey.equals(planProduct.getProductKey())) {
                        foundProductKey = planProduct.getProductKey();
                    }
                } else {
                    // With planProduct null, this warning is logged once for each node on the host
                    // whose product was found.
                    Log.getInstance().logWarningMessage(this, "Could not fetch plan product for " + remoteRegisteredProduct.getProductKey(), hostName);
                }
            }

            String remoteRegisteredProductKey = remoteRegisteredProduct.getProductKey();
            boolean foundMatch = false;
            if (foundProductKey.equals(remoteRegisteredProductKey)) {
                foundMatch = true;
            }
            // Both the host and the key must match for the node to be chosen; a later matching
            // node overwrites an earlier result.
            if (hostName.equalsIgnoreCase(currentHostName) && foundMatch) {
                result = planApplicationNode;
            }
        }
        return result;
    }

    /**
     * Any failure while loading or looking up is logged and turned into null, so callers cannot
     * tell a missing ID from a load error.
     */
    public PlanConfiguration findPlanConfigurationByID(final String id) {
        PlanConfiguration result = null;

        try {
            PlanDeploymentLayout layout = holder_.load();
            result = layout.getPlanConfigurationByID(id);
        } catch (Throwable t) {
            Log.getInstance().logThrowable(this.getClass(), "Cannot get PlanProduct", "Returning null", t);
            result = null;
        }

        return result;
    }

    /**
     * Returns every configuration whose key equals the given one, in layout order; a null key
     * yields an empty list rather than matching configurations that have no key. The dependency
     * code treats more than one result as an error.
     */
    public List<PlanConfiguration> findPlanConfigurationsByConfigurationKey(final String configurationKey) {
        List<PlanConfiguration> result = new ArrayList<PlanConfiguration>();
        List<PlanConfiguration> planConfigurations = this.getPlanConfigurations();

        for (PlanConfiguration currentPlanConfiguration : planConfigurations) {
            if (configurationKey != null && configurationKey.equals(currentPlanConfiguration.getConfigurationKey())) {
                result.add(currentPlanConfiguration);
            }
        }

        return result;
    }

    /**
     * Covers application and update nodes together, so node IDs must be unique across both kinds;
     * getDependentPlanItemNodes uses this to confirm the node exists.
     */
    public PlanItemNode<?> findPlanItemNodeByID(final String targetID) {
        PlanItemNode<?> result = null;
        List<PlanItemNode<?>> nodes = this.getAllPlanItemNodes();

        boolean foundOne = false;
        for (PlanItemNode<?> currentNode : nodes) {
            if (targetID.equals(currentNode.getID())) {
                if (!foundOne) {
                    result = currentNode;
                    foundOne = true;
                } else {
                    // found more than one - bad
                    throw new IllegalPlanDeploymentLayoutException("PlanItemNode<?>s with duplicate ID's found " + targetID);
                }
            }
        }

        return result;
    }

    /**
     * Like findPlanConfigurationByID, a load or lookup failure is logged and returned as null.
     */
    public PlanProduct findPlanProductByID(final String id) {
        PlanProduct result = null;

        try {
            PlanDeploymentLayout layout = holder_.load();
            result = layout.getPlanProductByID(id);
        } catch (Throwable t) {
            Log.getInstance().logThrowable(this.getClass(), "Cannot get PlanProduct", "Returning null", t);
            result = null;
        }

        return result;
    }

    /**
     * Performs the same node to application to product walk as findParentPlanProduct, returning
     * null at the same points.
     */
    public PlanProduct findPlanProductByPlanApplicationNode(final PlanApplicationNode node) {
        PlanProduct result = null;
        PlanApplication parentApplication = this.findParent(node); // Plan
                                                                   // Application
        if (parentApplication != null) {
            String planProductID = parentApplication.getPlanProductID(); // Plan
                                                                         // Product
                                                                         // ID
            result = this.findPlanProductByID(planProductID);
        }

        return result;
    }

    /**
     * All products whose key equals the given key, in layout order; a null key gives an empty
     * list. Keys may repeat, which is why this returns a list.
     */
    public List<PlanProduct> findPlanProductsByProductKey(final String productKey) {
        List<PlanProduct> result = new ArrayList<PlanProduct>();
        List<PlanProduct> planProducts = this.getPlanProducts();

        for (PlanProduct currentPlanProduct : planProducts) {
            if (productKey != null && productKey.equals(currentPlanProduct.getProductKey())) {
                result.add(currentPlanProduct);
            }
        }

        return result;
    }

    /**
     * Searches updates from every group at every depth; returns the single match or null, throws
     * on two.
     */
    public PlanUpdate findPlanUpdateByID(final String id) {
        PlanUpdate result = null;
        List<PlanUpdate> updates = getAllPlanUpdates();

        boolean foundOne = false;
        for (PlanUpdate currentPlanUpdate : updates) {
            if (id.equals(currentPlanUpdate.getID())) {
                if (!foundOne) {
                    result = currentPlanUpdate;
                    foundOne = true;
                } else {
                    // found more than one - bad
                    throw new IllegalPlanDeploymentLayoutException("PlanUpdates with duplicate ID's found " + id);
                }
            }
        }

        return result;
    }

    /**
     * isChildNode depends on each configuration being used by at most one update; a second update
     * carrying the same configuration ID throws here.
     */
    public PlanUpdate findPlanUpdateByPlanConfigurationID(final String id) {
        PlanUpdate result = null;
        List<PlanUpdate> updates = getAllPlanUpdates();

        boolean foundOne = false;
        for (PlanUpdate currentPlanUpdate : updates) {
            if (id.equals(currentPlanUpdate.getPlanConfigurationID())) {
                if (!foundOne) {
                    result = currentPlanUpdate;
                    foundOne = true;
                } else {
                    // found more than one - bad
                    throw new IllegalPlanDeploymentLayoutException("PlanUpdates with duplicate PlanConfigurationID's found " + id);
                }
            }
        }

        return result;
    }

    /**
     * Looks across the nodes of all updates; a repeated node ID throws, no match gives null.
     */
    public PlanUpdateNode findPlanUpdateNodeByID(final String id) {
        PlanUpdateNode result = null;
        List<PlanUpdateNode> nodes = getAllPlanUpdateNodes();

        boolean found = false;
        for (PlanUpdateNode currentNode : nodes) {
            if (currentNode.getID().equals(id)) {
                if (!found) {
                    result = currentNode;
                    found = true;
                } else {
                    // found more than one - bad
                    throw new IllegalPlanDeploymentLayoutException("PlanUpdateNodes with duplicate ID's found " + currentNode.getID());
                }
            }
        }

        return result;
    }

    /**
     * Flattens the tree: the top-level groups first, then for each top-level group all of its
     * descendants. Example: top groups A and B, A holding A1 which holds A2, gives [A, B, A1, A2].
     * Load failure yields an empty list through getPlanApplicationGroups.
     */
    public List<PlanApplicationGroup> getAllPlanApplicationGroups() {
        List<PlanApplicationGroup> result = new ArrayList<PlanApplicationGroup>();

        List<PlanApplicationGroup> groups = this.getPlanApplicationGroups();

        result.addAll(groups);

        for (PlanApplicationGroup currentGroup : groups) {
            result.addAll(this.getPlanApplicationGroupsByGroup(currentGroup));
        }

        return result;
    }

    /**
     * Nodes of every application at every depth, in the order applications are gathered.
     */
    public List<PlanApplicationNode> getAllPlanApplicationNodes() {
        List<PlanApplicationNode> result = new ArrayList<PlanApplicationNode>();
        List<PlanApplication> applications = this.getAllPlanApplications();

        for (PlanApplication currentApplication : applications) {
            result.addAll(currentApplication.getPlanApplicationNodes());
        }

        return result;
    }

    /**
     * Gathers the applications of each top-level group together with those of every group beneath
     * it, so each application appears once for each group that holds it.
     */
    public List<PlanApplication> getAllPlanApplications() {
        List<PlanApplication> result = new ArrayList<PlanApplication>();
        List<PlanApplicationGroup> groups = this.getPlanApplicationGroups();

        for (PlanApplicationGroup currentGroup : groups) {
            result.addAll(this.getPlanApplicationsByGroup(currentGroup));
        }

        return result;
    }

    /**
     * Nodes of every update in the layout, in update order.
     */
    public List<PlanUpdateNode> getAllPlanUpdateNodes() {
        List<PlanUpdateNode> result = new ArrayList<PlanUpdateNode>();
        List<PlanUpdate> updates = getAllPlanUpdates();

        for (PlanUpdate currentUpdate : updates) {
            result.addAll(currentUpdate.getPlanUpdateNodes());
        }

        return result;
    }

    /**
     * Uses the flattened group list and takes only each group's direct updates, so each update
     * held by a group is counted once although groups at all depths are visited.
     */
    public List<PlanUpdate> getAllPlanUpdates() {
        List<PlanUpdate> result = new ArrayList<PlanUpdate>();
        List<PlanApplicationGroup> groups = this.getAllPlanApplicationGroups();

        for (PlanApplicationGroup currentGroup : groups) {
            result.addAll(currentGroup.getPlanUpdates());
        }

        return result;
    }

    /**
     * Returns the nodes that depend on the given node by checking every product's and every
     * configuration's declared dependencies. A dependency names a single node by ID, a product or
     * configuration by ID, or a product or configuration key; if the given node belongs to the
     * named target, all nodes of the declaring product or configuration are added, and a node-ID
     * dependency adds the named node itself when it equals the given node. The result keeps
     * discovery order and can hold the same node more than once.
     */
    public List<PlanItemNode<?>> getDependentPlanItemNodes(PlanItemNode<?> requiredPlanItemNode) throws Exception {
        List<PlanItemNode<?>> result = new ArrayList<PlanItemNode<?>>();
        String id = requiredPlanItemNode.getID();
        // A node whose ID is not in the layout is rejected before any dependency is read.
        if (findPlanItemNodeByID(id) == null) {
            throw new IllegalArgumentException("Required PlanItemNode NOT found - " + requiredPlanItemNode.getID());
        } else {

            // get the list of all the plan products
            result.addAll(this.getPlanProductDependentNodes(requiredPlanItemNode));

            // get the list of all the plan configurations
            result.addAll(this.getPlanConfigurationDependentNodes(requiredPlanItemNode));

        }
        return result;
    }

    /**
     * Returns the list the layout object gives for its top-level groups; any failure while loading
     * is logged and an empty list returned instead.
     */
    public List<PlanApplicationGroup> getPlanApplicationGroups() {
        List<PlanApplicationGroup> result = new ArrayList<PlanApplicationGroup>();

        try {
            PlanDeploymentLayout layout = holder_.load();
            result = layout.getPlanApplicationGroups();
        } catch (Throwable t) {
            Log.getInstance().logThrowable(this.getClass(), "Cannot get PlanApplicationGroups", "Returning empty List", t);
        }
        return result;
    }

    /**
     * Reads one property from the node in the loaded layout whose ID matches the target, so the
     * value comes from stored state rather than the passed object. The default is handed on to the
     * bundle's getProperty; it is not used when the node is missing, which throws
     * IllegalArgumentException instead.
     */
    public String getPlanApplicationNodeProperty(PlanApplicationNode targetPlanApplicationNode, String propertyName, String defaultValue) throws Exception {
        String result = defaultValue;

        // first read the entire layout it's in since everything is in memory
        PlanDeploymentLayout layout = holder_.load();

        // then extract the new top level PlanApplicationGroups
        List<PlanApplicationGroup> groups = layout.getPlanApplicationGroups();

        // then wrap them in a new structure for searching
        PlanApplicationGroup topLevelGroup = new PlanApplicationGroup();
        topLevelGroup.setPlanApplicationGroups(groups);

        List<PlanApplication> allApplications = getPlanApplicationsByGroup(topLevelGroup);

        boolean parentFound = false;
        for (PlanApplication currentApplication : allApplications) {
            List<PlanApplicationNode> nodes = currentApplication.getPlanApplicationNodes();
            for (PlanApplicationNode currentNode : nodes) {
                String currentNodeId = currentNode.getID();
                String targetNodeId = targetPlanApplicationNode.getID();

                if (targetNodeId.equals(currentNodeId)) {
                    if (!parentFound) {
                        PropertyBundle currentNodePropertyBundle = currentNode.getPropertyBundle();
                        // The bundle is read from the stored node; a node without a bundle throws
                        // here.
                        result = currentNodePropertyBundle.getProperty(propertyName, defaultValue);
                        parentFound = true;
                    } else {
                        throw new IllegalPlanDeploymentLayoutException("PlanApplicationNodes with duplicate ID's found " + currentNode.getID());
                    }
                }
            }
        }

        if (!parentFound) {
            throw new IllegalArgumentException("PlanApplicationNode NOT found - " + targetPlanApplicationNode.getID());
        }

        return result;
    }

    /**
     * Returns the stored bundle of the node whose ID matches the target; a missing node throws,
     * while a found node with no bundle gives null.
     */
    public PropertyBundle getPlanApplicationNodePropertyBundle(PlanApplicationNode targetPlanApplicationNode) throws Exception {
        PropertyBundle result = null;

        // first read the entire layout it's in since everything is in memory
        PlanDeploymentLayout layout = holder_.load();

        // then extract the new top level PlanApplicationGroups
        List<PlanApplicationGroup> groups = layout.getPlanApplicationGroups();

        // then wrap them in a new structure for searching
        PlanApplicationGroup topLevelGroup = new PlanApplicationGroup();
        topLevelGroup.setPlanApplicationGroups(groups);

        List<PlanApplication> allApplications = getPlanApplicationsByGroup(topLevelGroup);

        boolean parentFound = false;
        for (PlanApplication currentApplication : allApplications) {
            List<PlanApplicationNode> nodes = currentApplication.getPlanApplicationNodes();
            for (PlanApplicationNode currentNode : nodes) {
                String currentNodeId = currentNode.getID();
                String targetNodeId = targetPlanApplicationNode.getID();

                if (targetNodeId.equals(currentNodeId)) {
                    if (!parentFound) {
                        result = currentNode.getPropertyBundle();
                        parentFound = true;
                    } else {
                        throw new IllegalPlanDeploymentLayoutException("PlanApplicationNodes with duplicate ID's found " + currentNode.getID());
                    }
                }
            }
        }

        if (!parentFound) {
            throw new IllegalArgumentException("PlanApplicationNode NOT found - " + targetPlanApplicationNode.getID());
        }

        return result;
    }

    /**
     * Configurations as held by the layout; a load failure is logged and an empty list returned.
     */
    public List<PlanConfiguration> getPlanConfigurations() {
        List<PlanConfiguration> result = new ArrayList<PlanConfiguration>();

        try {
            PlanDeploymentLayout layout = holder_.load();
            result = layout.getPlanConfigurations();
        } catch (Throwable t) {
            Log.getInstance().logThrowable(this.getClass(), "Cannot get PlanConfigurations", "Returning empty List", t);
        }
        return result;
    }

    /**
     * Returns null, after a severe log entry, when the application has no product ID or when no
     * product has that ID; otherwise the product's own dependency list.
     */
    public List<PlanProductDependency> getPlanProductDependencies(final PlanApplication planApplication) {
        List<PlanProductDependency> result = null;

        String planProductID = planApplication.getPlanProductID();
        if (planProductID == null || planProductID.length() == 0) {
            Log.getInstance().logSevereMessage(this.getClass(), "No PlanProductID specified for PlanApplication", planApplication.toString());
        } else {
            PlanProduct planProduct = this.findPlanProductByID(planProductID);
            if (planProduct == null) {
                Log.getInstance().logSevereMessage(this.getClass(), "PlanProduct with ID not found", planProductID);
            } else {
                result = planProduct.getPlanProductDependencies();
            }
        }

        return result;
    }

    /**
     * Product groups as held by the layout; a load failure is logged and an empty list returned.
     */
    public List<PlanProductGroup> getPlanProductGroups() {
        List<PlanProductGroup> result = new ArrayList<PlanProductGroup>();

        try {
            PlanDeploymentLayout layout = holder_.load();
            result = layout.getPlanProductGroups();
        } catch (Throwable t) {
            Log.getInstance().logThrowable(this.getClass(), "Cannot get PlanProductGroups", "Returning empty List", t);
        }
        return result;
    }

    /**
     * Products as held by the layout; a load failure is logged and an empty list returned, which
     * makes getPlanProduct throw for any application.
     */
    public List<PlanProduct> getPlanProducts() {
        List<PlanProduct> result = new ArrayList<PlanProduct>();

        try {
            PlanDeploymentLayout layout = holder_.load();
            result = layout.getPlanProducts();
        } catch (Throwable t) {
            Log.getInstance().logThrowable(this.getClass(), "Cannot get PlanProducts", "Returning empty List", t);
        }
        return result;
    }

    /**
     * Swaps the application with the new object's ID for the new object within its parent group's
     * list, keeping its position, then saves. Example: parent list [a1, a2, a3] and a new object
     * with a2's ID give [a1, new, a3].
     */
    public void replacePlanApplication(final PlanApplication newPlanApplication) throws Exception {
        String targetID = newPlanApplication.getID();

        // first read the entire layout it's in since everything is in memory
        PlanDeploymentLayout layout = holder_.load();

        // The target is searched in this loaded layout object, so the edit below happens in the
        // tree that is saved.
        PlanApplication targetApplication = getPlanApplication(layout, targetID);

        if (targetApplication == null) {
            throw new IllegalArgumentException("PlanApplication cannot be found");
        } else {
            // now get its parent
            PlanApplicationGroup parent = findParent(layout, targetApplication);

            List<PlanApplication> applications = parent.getPlanApplications();

            List<PlanApplication> newApplications = new ArrayList<PlanApplication>();

            for (PlanApplication currentApplication : applications) {
                if (targetID.equals(currentApplication.getID())) {
                    newApplications.add(newPlanApplication);
                } else {
                    newApplications.add(currentApplication);
                }
            }

            // A new list is set on the parent rather than changing the old list in place.
            parent.setPlanApplications(newApplications);

            holder_.save(layout);
        }
    }

    /**
     * Replaces a group by ID at its position: when no group contains the target it is top level,
     * so the layout's own top-level list is rebuilt and set; otherwise the parent's child list is.
     */
    public void replacePlanApplicationGroup(final PlanApplicationGroup newPlanApplicationGroup) throws Exception {
        String targetID = newPlanApplicationGroup.getID();

        // first read the entire layout it's in since everything is in memory
        PlanDeploymentLayout layout = holder_.load();

        // Groups at every depth of this layout are searched, so nested groups can be replaced too.
        PlanApplicationGroup targetApplicationGroup = getPlanApplicationGroup(layout, targetID);

        if (targetApplicationGroup == null) {
            throw new IllegalArgumentException("PlanApplicationGroup cannot be found");
        } else {
            // now get its parent
            List<PlanApplicationGroup> groups = layout.getPlanApplicationGroups();

            // Null here means the target is a top-level group, so the top-level list read above is
            // kept as the list to rebuild.
            PlanApplicationGroup parent = findParent(layout, targetApplicationGroup);
            if (parent != null) {
                groups = parent.getPlanApplicationGroups();
            }

            List<PlanApplicationGroup> newGroups = new ArrayList<PlanApplicationGroup>();

            for (PlanApplicationGroup currentApplicationGroup : groups) {
                if (targetID.equals(currentApplicationGroup.getID())) {
                    newGroups.add(newPlanApplicationGroup);
                } else {
                    newGroups.add(currentApplicationGroup);
                }
            }

            // The rebuilt list must go back to whichever owner it came from, or the swap would be
            // lost on save.
            if (parent == null) {
                layout.setPlanApplicationGroups(newGroups);
            } else {
                parent.setPlanApplicationGroups(newGroups);
            }
            holder_.save(layout);
        }

    }

    /**
     * Same pattern as replacePlanApplication for updates: getPlanUpdate finds the target across
     * groups at every depth, findParent finds its holding group, and the matching entry is swapped
     * while the rest keep their order.
     */
    public void replacePlanUpdate(final PlanUpdate newPlanUpdate) throws Exception {
        String targetID = newPlanUpdate.getID();

        // first read the entire layout it's in since everything is in memory
        PlanDeploymentLayout layout = holder_.load();

        PlanUpdate targetUpdate = getPlanUpdate(layout, targetID);

        if (targetUpdate == null) {
            throw new IllegalArgumentException("PlanUpdate cannot be found");
        } else {
            // now get its parent
            PlanApplicationGroup parent = findParent(layout, targetUpdate);

            List<PlanUpdate> updates = parent.getPlanUpdates();

            List<PlanUpdate> newUpdates = new ArrayList<PlanUpdate>();

            for (PlanUpdate currentUpdate : updates) {
                if (targetID.equals(currentUpdate.getID())) {
                    newUpdates.add(newPlanUpdate);
                } else {
                    newUpdates.add(currentUpdate);
                }
            }

            // Sets the rebuilt list on the live parent before the whole layout is saved.
            parent.setPlanUpdates(newUpdates);

            holder_.save(layout);
        }
    }

    /**
     * Rebuilds the owning application's node list with newNode in place of the node having its ID,
     * then hands the whole application to replacePlanApplication, which swaps it into its group in
     * a fresh load and saves. Checked exceptions from that step are rewrapped in an unchecked
     * exception, so this method needs no throws clause. A node with no owning application leaves
     * parentApplication null and the next line throws a NullPointerException.
     */
    public void replacePlanApplicationNode(final PlanApplicationNode newNode) {
        String targetID = newNode.getID();

        PlanApplication parentApplication = this.findParent(newNode);
        List<PlanApplicationNode> siblings = parentApplication.getPlanApplicationNodes();

        List<PlanApplicationNode> newChildren = new ArrayList<PlanApplicationNode>();

        boolean foundOne = false;
        for (PlanApplicationNode currentSibling : siblings) {
            if (targetID.equals(currentSibling.getID())) {
                if (!foundOne) {
                    newChildren.add(newNode);
                } else {
                    throw new IllegalPlanDeploymentLayoutException("PlanApplicationNodes with duplicate ID's found " + targetID);
                }
            } else {
                newChildren.add(currentSibling);
            }
        }

        // The list must be set on the owner before the call below, because the owner object itself
        // is what replacePlanApplication inserts into the freshly loaded layout.
        parentApplication.setPlanApplicationNodes(newChildren);
        try {
            this.replacePlanApplication(parentApplication);
        } catch (Exception e) {
            throw new RuntimeException("Error replacing PlanApplicationNode");
        }
    }

    /**
     * Update-node counterpart of replacePlanApplicationNode: finds the owning update by node ID,
     * swaps the node in its list, then passes the update to replacePlanUpdate, which stores it in
     * a fresh load and saves.
     */
    public void replacePlanUpdateNode(final PlanUpdateNode newNode) {
        String targetID = newNode.getID();

        PlanUpdate parentUpdate = this.findParent(newNode);
        List<PlanUpdateNode> siblings = parentUpdate.getPlanUpdateNodes();

        List<PlanUpdateNode> newChildren = new ArrayList<PlanUpdateNode>();

        boolean foundOne = false;
        for (PlanUpdateNode currentSibling : siblings) {
            if (targetID.equals(currentSibling.getID())) {
                if (!foundOne) {
                    newChildren.add(newNode);
                } else {
                    throw new IllegalPlanDeploymentLayoutException("PlanUpdateNodes with duplicate ID's found " + targetID);
                }
            } else {
                newChildren.add(currentSibling);
            }
        }

        // Set before replacePlanUpdate so the update object carried into the saved layout already
        // holds the new node.
        parentUpdate.setPlanUpdateNodes(newChildren);
        try {
            this.replacePlanUpdate(parentUpdate);
        } catch (Exception e) {
            throw new RuntimeException("Error replacing PlanUpdateNode");
        }
    }

    /**
     * Reads the node's data structure stored under the OPERATING_SYSTEM key and converts it. When
     * no such entry exists a default-constructed OperatingSystem is returned, and a structure that
     * cannot be converted raises the layout exception naming the node.
     */
    public OperatingSystem getOperatingSystem(final PlanItemNode<?> node) {
        OperatingSystem result = new OperatingSystem();
        DataStructure dataStructure = node.getDataStructureBundle().getDataStructure(OPERATING_SYSTEM);

        try {
            if (dataStructure != null) {
                result = result.convertFromDataStructure(dataStructure);
            }
        } catch (IncompatibleDataStructureException idse) {
            throw new IllegalPlanDeploymentLayoutException("Cannot determine OperatingSystem for PlanApplicationNode: " + node.getID());
        }

        return result;
    }

    /**
     * Replaces the whole top-level group list and saves; a failure in load, set or save is logged
     * and swallowed, so the caller gets no signal that nothing changed.
     */
    public void setPlanApplicationGroups(final List<PlanApplicationGroup> planApplicationGroups) {
        try {
            PlanDeploymentLayout layout = holder_.load();
            layout.setPlanApplicationGroups(planApplicationGroups);
            holder_.save(layout);
        } catch (Throwable t) {
            Log.getInstance().logThrowable(this.getClass(), "Cannot set PlanApplicationGroups", "PlanApplication List not altered", t);
        }
    }

    /**
     * Sets a property on the node in the loaded layout whose ID matches and saves the layout on
     * the first match; a missing node throws after the scan, and a repeated node ID throws after
     * the save has already happened.
     */
    public void setPlanApplicationNodeProperty(PlanApplicationNode targetPlanApplicationNode, String propertyName, String propertyValue) throws Exception {
        // first read the entire layout it's in since everything is in memory
        PlanDeploymentLayout layout = holder_.load();

        // then extract the new top level PlanApplicationGroups
        List<PlanApplicationGroup> groups = layout.getPlanApplicationGroups();

        // then wrap them in a new structure for searching
        PlanApplicationGroup topLevelGroup = new PlanApplicationGroup();
        topLevelGroup.setPlanApplicationGroups(groups);

        List<PlanApplication> allApplications = getPlanApplicationsByGroup(topLevelGroup);

        boolean parentFound = false;
        for (PlanApplication currentApplication : allApplications) {
            List<PlanApplicationNode> nodes = currentApplication.getPlanApplicationNodes();

            for (PlanApplicationNode currentNode : nodes) {
                String currentNodeId = currentNode.getID();
                String targetNodeId = targetPlanApplicationNode.getID();

                if (targetNodeId.equals(currentNodeId)) {
                    if (!parentFound) {
                        PropertyBundle currentNodePropertyBundle = currentNode.getPropertyBundle();
                        // The change is made on the stored node's bundle, so the save below
                        // persists it.
                        currentNodePropertyBundle.setProperty(propertyName, propertyValue);

                        holder_.save(layout);
                        parentFound = true;
                    } else {
                        throw new IllegalPlanDeploymentLayoutException("PlanApplicationNodes with duplicate ID's found " + currentNode.getID());
                    }
                }
            }
        }

        if (!parentFound) {
            throw new IllegalArgumentException("PlanApplicationNode NOT found - " + targetPlanApplicationNode.getID());
        }
    }

    /**
     * Replaces the stored node's whole bundle with the given one and saves on the first match; the
     * lookup and error rules match setPlanApplicationNodeProperty.
     */
    public void setPlanApplicationNodePropertyBundle(PlanApplicationNode targetPlanApplicationNode, PropertyBundle newPropertyBundle) throws Exception {
        // first read the entire layout it's in since everything is in memory
        PlanDeploymentLayout layout = holder_.load();

        // then extract the new top level PlanApplicationGroups
        List<PlanApplicationGroup> groups = layout.getPlanApplicationGroups();

        // then wrap them in a new structure for searching
        PlanApplicationGroup topLevelGroup = new PlanApplicationGroup();
        topLevelGroup.setPlanApplicationGroups(groups);

        List<PlanApplication> allApplications = getPlanApplicationsByGroup(topLevelGroup);

        boolean parentFound = false;
        for (PlanApplication currentApplication : allApplications) {
            List<PlanApplicationNode> nodes = currentApplication.getPlanApplicationNodes();

            for (PlanApplicationNode currentNode : nodes) {
                String currentNodeId = currentNode.getID();
                String targetNodeId = targetPlanApplicationNode.getID();

                if (targetNodeId.equals(currentNodeId)) {
                    if (!parentFound) {
                        currentNode.setPropertyBundle(newPropertyBundle);

                        holder_.save(layout);
                        parentFound = true;
                    } else {
                        throw new IllegalPlanDeploymentLayoutException("PlanApplicationNodes with duplicate ID's found " + currentNode.getID());
                    }
                }
            }
        }

        if (!parentFound) {
            throw new IllegalArgumentException("PlanApplicationNode NOT found - " + targetPlanApplicationNode.getID());
        }
    }

    /**
     * Replaces all configurations and saves; failures are logged and swallowed.
     */
    public void setPlanConfigurations(final List<PlanConfiguration> planConfigurations) {
        try {
            PlanDeploymentLayout layout = holder_.load();
            layout.setPlanConfigurations(planConfigurations);
            holder_.save(layout);
        } catch (Throwable t) {
            Log.getInstance().logThrowable(this.getClass(), "Cannot set PlanConfigurations", "PlanConfiguration List not altered", t);
        }
    }

    /**
     * Replaces all product groups and saves; failures are logged and swallowed.
     */
    public void setPlanProductGroups(final List<PlanProductGroup> planProductGroups) {
        try {
            PlanDeploymentLayout layout = holder_.load();
            layout.setPlanProductGroups(planProductGroups);
            holder_.save(layout);
        } catch (Throwable t) {
            Log.getInstance().logThrowable(this.getClass(), "Cannot set PlanProductGroups", "PlanProduct List not altered", t);
        }
    }

    /**
     * Replaces all products and saves; failures are logged and swallowed.
     */
    public void setPlanProducts(final List<PlanProduct> planProducts) {
        try {
            PlanDeploymentLayout layout = holder_.load();
            layout.setPlanProducts(planProducts);
            holder_.save(layout);
        } catch (Throwable t) {
            Log.getInstance().logThrowable(this.getClass(), "Cannot set PlanProducts", "PlanProduct List not altered", t);
        }
    }

    /**
     * Application nodes come first, then update nodes; each part loads the layout separately.
     */
    public List<PlanItemNode<?>> getAllPlanItemNodes() {
        List<PlanItemNode<?>> result = new ArrayList<PlanItemNode<?>>();

        result.addAll(this.getAllPlanApplicationNodes());
        result.addAll(this.getAllPlanUpdateNodes());

        return result;
    }

    /**
     * Applications first, then updates, each gathered from all group depths.
     */
    public List<PlanItem<?>> getAllPlanItems() {
        List<PlanItem<?>> result = new ArrayList<PlanItem<?>>();

        result.addAll(this.getAllPlanApplications());
        result.addAll(this.getAllPlanUpdates());

        return result;
    }

    /**
     * Unlike findPlanProductByPlanApplicationNode, this throws the layout exception instead of
     * returning null when the node has no owning application or that application's product ID
     * matches no product.
     */
    public PlanProduct getPlanProduct(final PlanApplicationNode planApplicationNode) {
        PlanApplication app = this.findParent(planApplicationNode);

        if (app == null) {
            throw new PlanDeploymentLayoutHelper.IllegalPlanDeploymentLayoutException("PlanApplicationNode not belong to any PlanApplication - "
                    + planApplicationNode.getID());
        }

        return getPlanProduct(app);
    }

    /**
     * Linear scan over all products with no early exit, so if two products shared an ID the later
     * one would be returned; no match throws. The application's product ID is the receiver of
     * equals, so it must not be null.
     */
    public PlanProduct getPlanProduct(final PlanApplication planApplication) {
        PlanProduct matchedProduct = null;

        for (final PlanProduct product : getPlanProducts()) {
            if (planApplication.getPlanProductID().equals(product.getID())) {
                matchedProduct = product;
            }
        }

        if (matchedProduct == null) {
            throw new PlanDeploymentLayoutHelper.IllegalPlanDeploymentLayoutException("PlanApplication does not map to a PlanProduct - "
                    + planApplication.getID());
        }

        return matchedProduct;
    }

    /**
     * Throwing counterpart for update nodes: finds the owning update, then its configuration, and
     * throws the layout exception when either is missing.
     */
    public PlanConfiguration getPlanConfiguration(PlanUpdateNode planUpdateNode) {
        PlanUpdate update = this.findParent(planUpdateNode);

        if (update == null) {
            throw new PlanDeploymentLayoutHelper.IllegalPlanDeploymentLayoutException("PlanUpdateNode not belong to any PlanUpdate - "
                    + planUpdateNode.getID());
        }

        return getPlanConfiguration(update);
    }

    /**
     * Linear scan over all configurations, later match wins; no match throws, and the update's
     * configuration ID must not be null.
     */
    public PlanConfiguration getPlanConfiguration(PlanUpdate planUpdate) {
        PlanConfiguration matchedConfiguration = null;

        for (final PlanConfiguration configuration : getPlanConfigurations()) {
            if (planUpdate.getPlanConfigurationID().equals(configuration.getID())) {
                matchedConfiguration = configuration;
            }
        }

        if (matchedConfiguration == null) {
            throw new PlanDeploymentLayoutHelper.IllegalPlanDeploymentLayoutException("PlanUpdate does not map to a PlanConfiguration - "
                    + planUpdate.getID());
        }

        return matchedConfiguration;
    }

    /**
     * Dispatches on the node's runtime type to the private overloads; any other node type is
     * reported as not installed.
     */
    public boolean isNodeAlreadyInstalled(final PlanItemNode<?> node) {
        boolean installed = false;

        if (node instanceof PlanApplicationNode) {
            installed = isNodeAlreadyInstalled((PlanApplicationNode) node);
        } else if (node instanceof PlanUpdateNode) {
            installed = isNodeAlreadyInstalled((PlanUpdateNode) node);
        }

        return installed;
    }

    /**
     * Filters all item nodes through isNodeFailed; an update node whose configuration cannot be
     * resolved makes getPlanConfiguration throw, which aborts the whole scan.
     */
    public List<PlanItemNode<?>> getFailedPlanItemNodes() {
        List<PlanItemNode<?>> result = new ArrayList<PlanItemNode<?>>();
        List<PlanItemNode<?>> nodes = this.getAllPlanItemNodes();

        for (PlanItemNode<?> currentNode : nodes) {
            if (this.isNodeFailed(currentNode)) {
                result.add(currentNode);
            }
        }

        return result;
    }

    /**
     * Groups nodes by their value, used as the host name, keeping each host's nodes in input
     * order. Example: nodes A on h1, B on h2, C on h1 give {h1: [A, C], h2: [B]}. A null value
     * becomes a null key, which HashMap accepts.
     */
    public Map<String, List<PlanApplicationNode>> getHostToNodeListMap(List<PlanApplicationNode> nodes) {
        Map<String, List<PlanApplicationNode>> result = new HashMap<String, List<PlanApplicationNode>>();

        for (PlanApplicationNode currentNode : nodes) {
            String hostName = currentNode.getValue();
            List<PlanApplicationNode> nodeList = null;

            if (result.containsKey(hostName)) {
                nodeList = result.get(hostName);
            }

            if (nodeList == null) {
                nodeList = new ArrayList<PlanApplicationNode>();
            }

            // The list is put back every time; for a known host this stores the same list again,
            // for a new host it registers the new list.
            nodeList.add(currentNode);
            result.put(hostName, nodeList);
        }
        return result;
    }

    /**
     * An application node fails only when its completion is exactly FAILED. An update node fails
     * when the property named by its configuration has a non-empty value, meaning it has run, yet
     * that value does not parse as true. Example: "false" counts as failed, "true" as installed
     * and not failed, and an empty or absent value as not run and not failed.
     */
    public boolean isNodeFailed(final PlanItemNode<?> node) {
        boolean result = false;

        // Any node type other than the two handled here is never reported as failed.
        if (node instanceof PlanApplicationNode) {
            // this is a string match
            result = "FAILED".equals(((PlanApplicationNode) node).getCompletion());
        } else if (node instanceof PlanUpdateNode) {
            PropertyBundle nodeProperties = node.getPropertyBundle();

            if (nodeProperties != null) {
                // Resolving the configuration throws if the update node has no owning update or
                // that update's configuration is missing.
                PlanConfiguration configuration = this.getPlanConfiguration((PlanUpdateNode) node);
                String configurationPropertyValue = nodeProperties.getProperty(configuration.getPropertyName(), "");
                boolean nodeHasRun = !ParsingHelper.isNullOrEmpty(configurationPropertyValue, true);
                // isNodeAlreadyInstalled resolves the configuration again and parses the same
                // property as a boolean.
                result = nodeHasRun && !this.isNodeAlreadyInstalled((PlanUpdateNode) node);
            }
        }

        return result;
    }

    /**
     * Returns all descendants of the group, excluding the group itself: its direct children first,
     * then each child's descendants in turn. Example: G with children C1 and C2, where C1 holds D,
     * gives [C1, C2, D]. The recursion keeps no visited set, so the tree must be acyclic.
     */
    public List<PlanApplicationGroup> getPlanApplicationGroupsByGroup(final PlanApplicationGroup group) {
        List<PlanApplicationGroup> result = new ArrayList<PlanApplicationGroup>();

        List<PlanApplicationGroup> childGroups = group.getPlanApplicationGroups();
        result.addAll(childGroups);

        for (PlanApplicationGroup childGroup : childGroups) {
            result.addAll(getPlanApplicationGroupsByGroup(childGroup));
        }

        return result;
    }

    /**
     * Returns the group's own applications followed by those of each child group, recursively.
     * Example: G holds a1 and a child C that holds a2, giving [a1, a2].
     */
    public List<PlanApplication> getPlanApplicationsByGroup(final PlanApplicationGroup group) {
        List<PlanApplication> result = new ArrayList<PlanApplication>();

        List<PlanApplicationGroup> groups = group.getPlanApplicationGroups();

        result.addAll(group.getPlanApplications());

        for (PlanApplicationGroup currentgroup : groups) {
            result.addAll(this.getPlanApplicationsByGroup(currentgroup));
        }

        return result;
    }

    // private

    private boolean isNodeAlreadyInstalled(final PlanApplicationNode node) {
        // An application node counts as installed only on an exact, case-sensitive state of
        // INSTALLED; a null state is not installed.
        boolean result = false;

        String state = node.getState();
        if (state != null) {
            result = state.equals("INSTALLED");
        }
        return result;
    }

    private boolean isNodeAlreadyInstalled(final PlanUpdateNode node) {
        boolean installed = false;

        // The configuration lookup runs first and throws if the node has no owning update or the
        // update's configuration is absent, even when the bundle below is null.
        PlanConfiguration configuration = this.getPlanConfiguration(node);

        PropertyBundle propertyBundle = node.getPropertyBundle();
        if (propertyBundle != null) {
            String complete = propertyBundle.getProperty(configuration.getPropertyName(), "");
            // Boolean.parseBoolean accepts true in any letter case and gives false for anything
            // else, including the empty default.
            installed = Boolean.parseBoolean(complete);
        }

        return installed;
    }

    /**
     * Uses exact-case comparisons both for host against each node's value and for the UPGRADING
     * state, and stops at the first hit; a null host throws on the first node.
     */
    public boolean hasUpgradingProduct(String host) {
        boolean result = false;

        List<PlanApplicationNode> nodes = this.getAllPlanApplicationNodes();
        for (PlanApplicationNode currentNode : nodes) {
            if (host.equals(currentNode.getValue())) {
                String state = currentNode.getState();
                if ("UPGRADING".equals(state)) {
                    result = true;
                    break;
                }
            }
        }

        return result;
    }

    /**
     * Checks only each listed group's direct applications; callers pass a flattened list so
     * nesting is covered. The duplicate flag resets per group, so a repeat within one group throws
     * while a match in a later group replaces an earlier one.
     */
    private PlanApplicationGroup findParent(final List<PlanApplicationGroup> groups, final PlanApplication childPlanApplication) {
        PlanApplicationGroup result = null;

        for (PlanApplicationGroup currentGroup : groups) {
            List<PlanApplication> applications = currentGroup.getPlanApplications();

            boolean foundOne = false;
            for (PlanApplication currentApplication : applications) {
                if (currentApplication.getID().equals(childPlanApplication.getID())) {
                    if (!foundOne) {
                        result = currentGroup;
                        foundOne = true;
                    } else {
                        // found more than one - bad
                        throw new IllegalPlanDeploymentLayoutException("PlanApplications with duplicate ID's found " + currentApplication.getID());
                    }
                }
            }
        }

        return result;
    }

    /**
     * Returns the listed group whose direct children include a group with the same ID; same
     * per-group duplicate rule as the application overload.
     */
    private PlanApplicationGroup findParent(final List<PlanApplicationGroup> groups, final PlanApplicationGroup childPlanApplicationGroup) {
        PlanApplicationGroup result = null;

        for (PlanApplicationGroup currentGroup : groups) {
            List<PlanApplicationGroup> innerGroups = currentGroup.getPlanApplicationGroups();

            boolean foundOne = false;
            for (PlanApplicationGroup currentInnerGroup : innerGroups) {
                if (currentInnerGroup.getID().equals(childPlanApplicationGroup.getID())) {
                    if (!foundOne) {
                        result = currentGroup;
                        foundOne = true;
                    } else {
                        // found more than one - bad
                        throw new IllegalPlanDeploymentLayoutException("PlanApplicationGroup with duplicate ID's found " + currentInnerGroup.getID());
                    }
                }
            }
        }

        return result;
    }

    /**
     * Returns the listed group directly holding an update with the same ID; a repeat within one
     * group throws, a match in a later group replaces an earlier one.
     */
    private PlanApplicationGroup findParent(final List<PlanApplicationGroup> groups, final PlanUpdate childPlanUpdate) {
        PlanApplicationGroup result = null;

        for (PlanApplicationGroup currentGroup : groups) {
            List<PlanUpdate> updates = currentGroup.getPlanUpdates();

            boolean foundOne = false;
            for (PlanUpdate currentPlanUpdate : updates) {
                if (currentPlanUpdate.getID().equals(childPlanUpdate.getID())) {
                    if (!foundOne) {
                        result = currentGroup;
                        foundOne = true;
                    } else {
                        // found more than one - bad
                        throw new IllegalPlanDeploymentLayoutException("PlanUpdate with duplicate ID's found " + currentGroup.getID());
                    }
                }
            }
        }

        return result;
    }

    /**
     * Builds the full group list from this layout object, not through the holder, so the parent
     * found belongs to the same tree that the replace methods save.
     */
    private PlanApplicationGroup findParent(final PlanDeploymentLayout layout, final PlanApplication childPlanApplication) {
        List<PlanApplicationGroup> allGroups = new ArrayList<PlanApplicationGroup>();

        // first extract the top level PlanApplicationGroups
        List<PlanApplicationGroup> topLevelGroups = layout.getPlanApplicationGroups();
        allGroups.addAll(topLevelGroups);

        // then add new child PlanApplicationGroups
        for (PlanApplicationGroup currentGroup : topLevelGroups) {
            allGroups.addAll(getPlanApplicationGroupsByGroup(currentGroup));
        }

        return findParent(allGroups, childPlanApplication);
    }

    /**
     * Same flattening as the application overload; a top-level target yields null because no
     * listed group holds it as a child.
     */
    private PlanApplicationGroup findParent(final PlanDeploymentLayout layout, final PlanApplicationGroup childPlanApplicationGroup) {
        List<PlanApplicationGroup> allGroups = new ArrayList<PlanApplicationGroup>();

        // first extract the top level PlanApplicationGroups
        List<PlanApplicationGroup> topLevelGroups = layout.getPlanApplicationGroups();
        allGroups.addAll(topLevelGroups);

        // then add new child PlanApplicationGroups
        for (PlanApplicationGroup currentGroup : topLevelGroups) {
            allGroups.addAll(getPlanApplicationGroupsByGroup(currentGroup));
        }

        return findParent(allGroups, childPlanApplicationGroup);
    }

    /**
     * Same flattening for updates, so the holding group comes from the layout about to be saved.
     */
    private PlanApplicationGroup findParent(final PlanDeploymentLayout layout, final PlanUpdate childPlanUpdate) {
        List<PlanApplicationGroup> allGroups = new ArrayList<PlanApplicationGroup>();

        // first extract the top level PlanApplicationGroups
        List<PlanApplicationGroup> topLevelGroups = layout.getPlanApplicationGroups();
        allGroups.addAll(topLevelGroups);

        // then add new child PlanApplicationGroups
        for (PlanApplicationGroup currentGroup : topLevelGroups) {
            allGroups.addAll(getPlanApplicationGroupsByGroup(currentGroup));
        }

        return findParent(allGroups, childPlanUpdate);
    }

    /**
     * Looks up an application by ID within the given layout object, covering all depths via
     * getPlanApplicationsByGroup on each top-level group; returns null when absent.
     */
    private PlanApplication getPlanApplication(final PlanDeploymentLayout layout, String targetID) {
        PlanApplication result = null;
        List<PlanApplication> applications = new ArrayList<PlanApplication>();

        // first extract the top level PlanApplicationGroups
        List<PlanApplicationGroup> topLevelGroups = layout.getPlanApplicationGroups();

        // then add all their PlanApplications
        for (PlanApplicationGroup currentGroup : topLevelGroups) {
            applications.addAll(getPlanApplicationsByGroup(currentGroup));
        }

        boolean foundOne = false;
        for (PlanApplication currentApplication : applications) {
            if (targetID.equals(currentApplication.getID())) {
                if (!foundOne) {
                    result = currentApplication;
                } else {
                    throw new IllegalPlanDeploymentLayoutException("PlanApplication with duplicate ID's found " + currentApplication.getID());
                }
            }
        }

        return result;
    }

    /**
     * Looks up a group by ID among the given layout's top-level groups and all their descendants;
     * null when absent.
     */
    private PlanApplicationGroup getPlanApplicationGroup(final PlanDeploymentLayout layout, String targetID) {
        PlanApplicationGroup result = null;
        List<PlanApplicationGroup> groups = new ArrayList<PlanApplicationGroup>();

        // first extract the top level PlanApplicationGroups
        List<PlanApplicationGroup> topLevelGroups = layout.getPlanApplicationGroups();
        groups.addAll(topLevelGroups);

        // then add all their child PlanApplicationGroups
        for (PlanApplicationGroup currentGroup : topLevelGroups) {
            groups.addAll(getPlanApplicationGroupsByGroup(currentGroup));
        }

        boolean foundOne = false;
        for (PlanApplicationGroup currentGroup : groups) {
            if (targetID.equals(currentGroup.getID())) {
                if (!foundOne) {
                    result = currentGroup;
                } else {
                    throw new IllegalPlanDeploymentLayoutException("PlanApplicationGroup with duplicate ID's found " + currentGroup.getID());
                }
            }
        }

        return result;
    }

    /**
     * For every configuration, checks both its product dependencies and its configuration
     * dependencies against the required node; each match adds update nodes of that configuration.
     */
    private List<PlanItemNode<?>> getPlanConfigurationDependentNodes(final PlanItemNode<?> requiredPlanItemNode) throws Exception {
        List<PlanItemNode<?>> result = new ArrayList<PlanItemNode<?>>();

        // get the list of all the plan configurations
        List<PlanConfiguration> planConfigurations = this.getPlanConfigurations();

        // iterate through them all and find any that have a dependency on this
        // plan configuration or plan product
        for (PlanConfiguration currentPlanConfiguration : planConfigurations) {
            // see if there are any dependencies on plan products
            result.addAll(getPlanConfigurationPlanProductDependentNodes(requiredPlanItemNode, currentPlanConfiguration));
            // see if there are any dependencies on plan configurations
            result.addAll(getPlanConfigurationPlanConfigDependentNodes(requiredPlanItemNode, currentPlanConfiguration));
        }

        return result;
    }

    /**
     * Handles one configuration's configuration dependencies. Each dependency must name exactly
     * one target: a node ID adds that node when it is the required node; a configuration ID or a
     * unique configuration key adds every update node of the declaring configuration when the
     * required node belongs to the update using the named configuration.
     */
    private List<PlanItemNode<?>> getPlanConfigurationPlanConfigDependentNodes(final PlanItemNode<?> requiredPlanItemNode,
            final PlanConfiguration currentPlanConfiguration) throws Exception {
        List<PlanConfigurationDependency> planConfigurationDependencies = currentPlanConfiguration.getPlanConfigurationDependencies();
        List<PlanItemNode<?>> result = new ArrayList<PlanItemNode<?>>();

        // iterate through them to find the ids of the required plan configuration
        for (PlanConfigurationDependency currentPlanConfigurationDependency : planConfigurationDependencies) {
            RequiredPlanConfiguration dependencyRequiredPlanConfiguration = currentPlanConfigurationDependency.getRequiredPlanConfiguration();
            String planConfigurationID = dependencyRequiredPlanConfiguration.getPlanConfigurationID();
            String planUpdateNodeID = dependencyRequiredPlanConfiguration.getPlanUpdateNodeID();
            String configurationKey = dependencyRequiredPlanConfiguration.getConfigurationKey();

            // check that we only have one non-empty value among
            // (planConfigurationID, planUpdateNodeID and configurationKey)
            if (!hasOnlyOneValue(configurationKey, planConfigurationID, planUpdateNodeID)) {
                // Reached when zero, two or three of the fields are non-empty; see hasOnlyOneValue
                // for the count.
                throw new IllegalPlanDeploymentLayoutException("Can only specify one of: planConfigurationID, planUpdateNodeID or configurationKey");
            }

            // check to see if any plan update nodes match this planupdatenode
            PlanUpdateNode currentRequiredUpdateNode = null;
            if (planUpdateNodeID != null && planUpdateNodeID.length() != 0) {
                currentRequiredUpdateNode = this.findPlanUpdateNodeByID(planUpdateNodeID);
            }
            if (currentRequiredUpdateNode != null) {
                // Equality rather than ID is used here, so the outcome depends on how the node
                // type defines equals.
                if (requiredPlanItemNode.equals(currentRequiredUpdateNode)) {
                    result.add(currentRequiredUpdateNode);
                }
            }

            // check to see if our configuration is a rollup dependency
            if (planConfigurationID != null && planConfigurationID.length() != 0) {
                // isChildNode finds the single update bound to the named configuration and tests
                // whether its nodes contain the required node; it needs a configuration that was
                // found.
                PlanConfiguration requiredPlanConfiguration = this.findPlanConfigurationByID(planConfigurationID);
                if (isChildNode(requiredPlanItemNode, requiredPlanConfiguration)) {
                    // if so, then ALL the nodes of the other configuration are
                    // dependencies on
                    // us
                    result.addAll(getPlanUpdateNodes(currentPlanConfiguration));
                }
            }

            // check to see if our configuration key matches a rollup dependency
            if (configurationKey != null && configurationKey.length() != 0) {
                // The key must resolve to at most one configuration: two or more throw below, zero
                // adds nothing.
                List<PlanConfiguration> requiredPlanConfigurations = this.findPlanConfigurationsByConfigurationKey(configurationKey);
                if (requiredPlanConfigurations.size() > 1) {
                    throw new IllegalPlanDeploymentLayoutException("Can't put a dependency on configurationKey if there are duplicates in the layout - "
                            + configurationKey);
                } else {
                    // if so, then ALL the nodes of the other configuration are
                    // dependencies on
                    // us
                    if (!requiredPlanConfigurations.isEmpty() && isChildNode(requiredPlanItemNode, requiredPlanConfigurations.get(0))) {
                        result.addAll(getPlanUpdateNodes(currentPlanConfiguration));
                    }
                }
            }

        }
        return result;
    }

    /**
     * Handles one configuration's product dependencies. The direct node-ID check applies only when
     * the required node is an application node; product-ID and product-key dependencies add every
     * update node of the declaring configuration when the required node sits under the application
     * bound to the named product.
     */
    private List<PlanItemNode<?>> getPlanConfigurationPlanProductDependentNodes(final PlanItemNode<?> requiredPlanItemNode,
            final PlanConfiguration currentPlanConfiguration) {
        List<PlanProductDependency> planProductDependencies = currentPlanConfiguration.getPlanProductDependencies();
        List<PlanItemNode<?>> result = new ArrayList<PlanItemNode<?>>();

        // iterate through them to find the ids of the required plan product
        for (PlanProductDependency currentPlanProductDependency : planProductDependencies) {
            PlanProductRequiredPlanProduct dependencyRequiredPlanProduct = currentPlanProductDependency.getPlanProductRequiredPlanProduct();
            String planProductID = dependencyRequiredPlanProduct.getPlanProductID();
            String planApplicationNodeID = dependencyRequiredPlanProduct.getPlanApplicationNodeID();
            String productKey = dependencyRequiredPlanProduct.getProductKey();

            // check that we only have one non-null value for all (planProductID,
            // productKey and planApplicationNodeID)
            if (!hasOnlyOneValue(productKey, planProductID, planApplicationNodeID)) {
                throw new IllegalPlanDeploymentLayoutException("Can only specify one of: product key, plan product id or planApplicationNode id");
            }

            // check to see if any plan product nodes match this
            // planapplicationnode
            if (requiredPlanItemNode instanceof PlanApplicationNode) {
                // An update node can never be named by a planApplicationNodeID, so this check is
                // limited to application nodes.
                PlanApplicationNode currentRequiredPlanApplicationNode = null;
                if (planApplicationNodeID != null && planApplicationNodeID.length() != 0) {
                    currentRequiredPlanApplicationNode = this.findPlanApplicationNodeByID(planApplicationNodeID);
                }
                if (currentRequiredPlanApplicationNode != null) {
                    if (requiredPlanItemNode.equals(currentRequiredPlanApplicationNode)) {
                        result.add(currentRequiredPlanApplicationNode);
                    }
                }
            }

            // check to see if our plan product id is a plan application
            if (planProductID != null && planProductID.length() != 0) {
                // Looks up the named product and asks whether the required node belongs to the one
                // application bound to it.
                PlanProduct requiredPlanProduct = this.findPlanProductByID(planProductID);
                if (isChildNode(requiredPlanItemNode, requiredPlanProduct)) {
                    // if so, then ALL the nodes of this plan configuration are
                    // dependencies on
                    // us

                    result.addAll(getPlanUpdateNodes(currentPlanConfiguration));
                }
            }

            // check to see if our product key is an application
            if (productKey != null && productKey.length() != 0) {
                // Product-key dependencies still resolve but log a warning for each use.
                Log.getInstance().logWarningMessage("Use of productKey  in dependency is deprecated.", productKey, null);
                List<PlanProduct> requiredPlanProducts = this.findPlanProductsByProductKey(productKey);
                if (requiredPlanProducts.size() > 1) {
                    throw new IllegalPlanDeploymentLayoutException("Can't put a dependency on ProductKey if there are duplicates in the layout - "
                            + productKey);
                } else {
                    // if so, then ALL the nodes of this plan configuration are
                    // dependencies on
                    // us
                    if (!requiredPlanProducts.isEmpty() && isChildNode(requiredPlanItemNode, requiredPlanProducts.get(0))) {
                        result.addAll(getPlanUpdateNodes(currentPlanConfiguration));
                    }
                }
            }
        }
        return result;
    }

    /**
     * For every product, checks both its product dependencies and its configuration dependencies
     * against the required node; each match adds application nodes of that product.
     */
    private List<PlanItemNode<?>> getPlanProductDependentNodes(final PlanItemNode<?> requiredPlanItemNode) throws Exception {
        List<PlanItemNode<?>> result = new ArrayList<PlanItemNode<?>>();

        // get the list of all the plan products
        List<PlanProduct> planProducts = this.getPlanProducts();

        // iterate through them all and find any that have a dependency on this
        // plan configuration or plan product
        for (PlanProduct currentPlanProduct : planProducts) {
            // see if there are any dependencies on plan products
            result.addAll(getPlanProductPlanProductDependentNodes(requiredPlanItemNode, currentPlanProduct));
            // see if there are any dependencies on plan configurations
            result.addAll(getPlanProductPlanConfigurationDependentNodes(requiredPlanItemNode, currentPlanProduct));
        }

        return result;
    }

    /**
     * Collects the nodes of all applications bound to the product's ID; several applications may
     * share a product here, unlike findPlanApplicationByPlanProductID, which throws on that.
     */
    private List<PlanApplicationNode> getPlanProductNodes(final PlanProduct requiredPlanProduct) {
        List<PlanApplicationNode> result = new ArrayList<PlanApplicationNode>();

        List<PlanApplication> planApplications = this.getAllPlanApplications();
        String planProductID = requiredPlanProduct.getID();

        // collect the nodes of every plan application that uses this plan
        // product
        for (PlanApplication currentPlanApplication : planApplications) {
            if (planProductID.equals(currentPlanApplication.getPlanProductID())) {
                result.addAll(currentPlanApplication.getPlanApplicationNodes());
            }
        }

        return result;
    }

    /**
     * Handles one product's configuration dependencies with the same three-way rule as the
     * configuration case, but a match adds every application node of the declaring product rather
     * than update nodes.
     */
    private List<PlanItemNode<?>> getPlanProductPlanConfigurationDependentNodes(final PlanItemNode<?> requiredPlanItemNode, final PlanProduct currentPlanProduct) {
        List<PlanConfigurationDependency> planConfigurationDependencies = currentPlanProduct.getPlanConfigurationDependencies();
        List<PlanItemNode<?>> result = new ArrayList<PlanItemNode<?>>();

        // iterate through them to find the ids of the required plan configuration
        for (PlanConfigurationDependency currentPlanConfigurationDependency : planConfigurationDependencies) {
            RequiredPlanConfiguration dependencyRequiredProduct = currentPlanConfigurationDependency.getRequiredPlanConfiguration();
            String planConfigurationID = dependencyRequiredProduct.getPlanConfigurationID();
            String planUpdateNodeID = dependencyRequiredProduct.getPlanUpdateNodeID();
            String configurationKey = dependencyRequiredProduct.getConfigurationKey();

            // check that we only have one non-empty value among
            // (planConfigurationID, planUpdateNodeID and configurationKey)
            if (!hasOnlyOneValue(configurationKey, planConfigurationID, planUpdateNodeID)) {
                throw new IllegalPlanDeploymentLayoutException("Can only specify one of: planConfigurationID, planUpdateNodeID or configurationKey");
            }

            // check to see if any plan update nodes match this planupdatenode
            PlanUpdateNode currentRequiredUpdateNode = null;
            if (planUpdateNodeID != null && planUpdateNodeID.length() != 0) {
                currentRequiredUpdateNode = this.findPlanUpdateNodeByID(planUpdateNodeID);
            }
            // Adds the named update node itself when it equals the required node.
            if (currentRequiredUpdateNode != null && requiredPlanItemNode.equals(currentRequiredUpdateNode)) {
                result.add(currentRequiredUpdateNode);
            }

            // check to see if our plan product matches a rollup dependency
            if (planConfigurationID != null && planConfigurationID.length() != 0) {
                PlanConfiguration requiredPlanConfiguration = this.findPlanConfigurationByID(planConfigurationID);
                // If the required node belongs to the update using the named configuration, all
                // nodes of the declaring product depend on it.
                if (isChildNode(requiredPlanItemNode, requiredPlanConfiguration)) {
                    // if so, then ALL the nodes of this plan product are
                    // dependencies on
                    // us

                    result.addAll(getPlanProductNodes(currentPlanProduct));
                }
            }

            // check to see if our configuration key matches a rollup dependency
            if (configurationKey != null && configurationKey.length() != 0) {
                List<PlanConfiguration> requiredPlanConfigurations = this.findPlanConfigurationsByConfigurationKey(configurationKey);
                // A key shared by several configurations is ambiguous and throws; zero matches
                // adds nothing.
                if (requiredPlanConfigurations.size() > 1) {
                    throw new IllegalPlanDeploymentLayoutException("Can't put a dependency on configurationKey if there are duplicates in the layout - "
                            + configurationKey);
                } else {
                    // if so, then ALL the nodes of this plan product are
                    // dependencies on
                    // us
                    if (!requiredPlanConfigurations.isEmpty() && isChildNode(requiredPlanItemNode, requiredPlanConfigurations.get(0))) {
                        result.addAll(getPlanProductNodes(currentPlanProduct));
                    }
                }
            }

        }
        return result;
    }

    /**
     * Handles one product's product dependencies: a node ID adds that node when it equals the
     * required node, and a product ID or unique product key adds all nodes of the declaring
     * product when the required node belongs to the named product's application.
     */
    private List<PlanItemNode<?>> getPlanProductPlanProductDependentNodes(final PlanItemNode<?> requiredPlanItemNode, final PlanProduct currentPlanProduct) {
        List<PlanProductDependency> planProductDependencies = currentPlanProduct.getPlanProductDependencies();
        List<PlanItemNode<?>> result = new ArrayList<PlanItemNode<?>>();

        // iterate through them to find the ids of the required plan product
        for (PlanProductDependency currentPlanProductDependency : planProductDependencies) {
            PlanProductRequiredPlanProduct dependencyRequiredPlanProduct = currentPlanProductDependency.getPlanProductRequiredPlanProduct();
            String planProductID = dependencyRequiredPlanProduct.getPlanProductID();
            String planApplicationNodeID = dependencyRequiredPlanProduct.getPlanApplicationNodeID();
            String productKey = dependencyRequiredPlanProduct.getProductKey();

            // check that we only have one non-null value for all (planProductID,
            // productKey and planApplicationNodeID)
            if (!hasOnlyOneValue(productKey, planProductID, planApplicationNodeID)) {
                throw new IllegalPlanDeploymentLayoutException("Can only specify one of: product key, plan product id or planApplicationNode id");
            }

            // check to see if any plan product nodes match this
            // planapplicationnode
            PlanApplicationNode currentRequiredPlanApplicationNode = null;
            if (planApplicationNodeID != null && planApplicationNodeID.length() != 0) {
                // Unlike the configuration variant, the lookup runs for any required node type;
                // only an equal application node is added.
                currentRequiredPlanApplicationNode = this.findPlanApplicationNodeByID(planApplicationNodeID);
            }
            if (currentRequiredPlanApplicationNode != null) {
                if (requiredPlanItemNode.equals(currentRequiredPlanApplicationNode)) {
                    result.add(currentRequiredPlanApplicationNode);
                }
            }

            // check to see if our plan product id is a plan application
            if (planProductID != null && planProductID.length() != 0) {
                PlanProduct requiredPlanProduct = this.findPlanProductByID(planProductID);
                // Example: product P declares a dependency on product Q by ID; if the required
                // node sits under Q's application, every node of P's applications is added.
                if (isChildNode(requiredPlanItemNode, requiredPlanProduct)) {
                    // if so, then ALL the nodes of this plan product are
                    // dependencies on
                    // us

                    result.addAll(getPlanProductNodes(currentPlanProduct));
                }
            }

            // check to see if our product key is an application
            if (productKey != null && productKey.length() != 0) {
                Log.getInstance().logWarningMessage("Use of productKey  in dependency is deprecated.", productKey, null);
                List<PlanProduct> requiredPlanProducts = this.findPlanProductsByProductKey(productKey);
                // Two or more products with the key throw; none adds nothing.
                if (requiredPlanProducts.size() > 1) {
                    throw new IllegalPlanDeploymentLayoutException("Can't put a dependency on ProductKey if there are duplicates in the layout - "
                            + productKey);
                } else {
                    // if so, then ALL the nodes of this plan product are
                    // dependencies on
                    // us
                    if (!requiredPlanProducts.isEmpty() && isChildNode(requiredPlanItemNode, requiredPlanProducts.get(0))) {
                        result.addAll(getPlanProductNodes(currentPlanProduct));
                    }
                }
            }
        }
        return result;
    }

    /**
     * Looks up an update by ID among the updates of every group at every depth in the given
     * layout; null when absent.
     */
    private PlanUpdate getPlanUpdate(PlanDeploymentLayout layout, String targetID) {
        PlanUpdate result = null;
        List<PlanUpdate> updates = new ArrayList<PlanUpdate>();

        // first extract the top level PlanApplicationGroups
        List<PlanApplicationGroup> topLevelGroups = layout.getPlanApplicationGroups();

        // then add all their PlanUpdates
        for (PlanApplicationGroup currentGroup : topLevelGroups) {
            updates.addAll(getPlanUpdatesByGroup(currentGroup));
        }

        boolean foundOne = false;
        for (PlanUpdate currentUpdate : updates) {
            if (targetID.equals(currentUpdate.getID())) {
                if (!foundOne) {
                    result = currentUpdate;
                } else {
                    throw new IllegalPlanDeploymentLayoutException("PlanUpdate with duplicate ID's found " + currentUpdate.getID());
                }
            }
        }

        return result;
    }

    /**
     * Collects the nodes of every update bound to the configuration's ID, gathered from a fresh
     * load rather than any layout being edited.
     */
    private List<PlanUpdateNode> getPlanUpdateNodes(final PlanConfiguration requiredPlanConfiguration) {
        List<PlanUpdateNode> result = new ArrayList<PlanUpdateNode>();

        List<PlanUpdate> planUpdates = this.getAllPlanUpdates();
        String planConfigurationID = requiredPlanConfiguration.getID();

        // collect the nodes of every plan update that uses this plan
        // configuration
        for (PlanUpdate currentPlanUpdate : planUpdates) {
            if (planConfigurationID.equals(currentPlanUpdate.getPlanConfigurationID())) {
                result.addAll(currentPlanUpdate.getPlanUpdateNodes());
            }
        }

        return result;
    }

    /**
     * Returns the group's own updates followed by those of each child group, recursively,
     * mirroring getPlanApplicationsByGroup.
     */
    private List<PlanUpdate> getPlanUpdatesByGroup(final PlanApplicationGroup group) {
        List<PlanUpdate> result = new ArrayList<PlanUpdate>();

        List<PlanApplicationGroup> groups = group.getPlanApplicationGroups();

        result.addAll(group.getPlanUpdates());

        for (PlanApplicationGroup currentgroup : groups) {
            result.addAll(this.getPlanUpdatesByGroup(currentgroup));
        }

        return result;
    }

    /**
     * Counts the arguments that are neither null nor empty and requires exactly one. Examples: a
     * key, null and an empty ID give 1 and pass; a key and an ID give 2 and fail; all empty give 0
     * and fail.
     */
    private boolean hasOnlyOneValue(final String first, final String second, final String third) {
        int count = 0;
        if (first != null && first.length() != 0) {
            count += 1;
        }
        if (second != null && second.length() != 0) {
            count += 1;
        }
        if (third != null && third.length() != 0) {
            count += 1;
        }

        return count == 1;
    }

    /**
     * Returns true if the node is currently active: it has a non-blank value
     * and a property bundle, it is selected and, for an application node, its
     * state is installing, uninstalling or upgrading.
     * 
     * @param node
     *            the node to check
     * @param isNodeSelected
     *            whether or not the node is selected
     * @return true if the node is active, false otherwise
     */
    public boolean isActive(PlanItemNode<?> node, boolean isNodeSelected) {
        boolean result = false;

        String currentValue = node.getValue();
        if (currentValue != null) {
            // Trimming means a value made only of spaces counts as blank and the node is inactive.
            String nodeName = currentValue.trim();
            if (nodeName.length() > 0) {
                PropertyBundle nodePropertyBundle = node.getPropertyBundle();

                if (nodePropertyBundle != null) {
                    if (isNodeSelected) {
                        // if an app node, only true if state is one of the
                        // action
                        // states
                        if (node instanceof PlanApplicationNode) {
                            String state = ((PlanApplicationNode) node).getState();
                            // Any other state, including INSTALLED or null, leaves an application
                            // node inactive; other node types need only pass the checks above.
                            if ("INSTALLING".equals(state) || "UNINSTALLING".equals(state) || "UPGRADING".equals(state)) {
                                result = true;
                            }
                        } else {
                            result = true;
                        }
                    }
                }
            }
        }

        return result;
    }

    /**
     * Finds if first argument belongs to second argument as a child node
     * 
     * @param targetPlanItemNode
     *            candidate to be a child node
     * @param parentPlanConfiguration
     *            candidate to be a parent PlanConfiguration
     * @return true if first argument is a child of second argument,false
     *         otherwise
     */
    private boolean isChildNode(final PlanItemNode<?> targetPlanItemNode, final PlanConfiguration parentPlanConfiguration) {
        // Membership is tested with contains, and so with the node's equals, against the nodes of
        // the one update tied to the configuration; a configuration with no update gives false,
        // and a second update tied to it throws.
        boolean result = false;

        String parentPlanConfigurationID = parentPlanConfiguration.getID();
        PlanUpdate requiredPlanUpdate = this.findPlanUpdateByPlanConfigurationID(parentPlanConfigurationID);
        if (requiredPlanUpdate != null) {
            if (requiredPlanUpdate.getPlanUpdateNodes().contains(targetPlanItemNode)) {
                result = true;
            }
        }

        return result;
    }

    /**
     * Finds if first argument belongs to second argument as a child node
     * 
     * @param targetPlanItemNode
     *            candidate to be a child node
     * @param parentPlanProduct
     *            candidate to be a parent PlanProduct
     * @return true if first argument is a child of second argument,false
     *         otherwise
     */
    private boolean isChildNode(final PlanItemNode<?> targetPlanItemNode, final PlanProduct parentPlanProduct) {
        // Membership is tested with contains against the nodes of the one application bound to the
        // product; no application gives false, and two bound applications throw inside the lookup.
        boolean result = false;

        String requiredPlanProductID = parentPlanProduct.getID();
        PlanApplication requiredPlanApplication = this.findPlanApplicationByPlanProductID(requiredPlanProductID);
        if (requiredPlanApplication != null) {
            if (requiredPlanApplication.getPlanApplicationNodes().contains(targetPlanItemNode)) {
                result = true;
            }
        }

        return result;
    }
}
