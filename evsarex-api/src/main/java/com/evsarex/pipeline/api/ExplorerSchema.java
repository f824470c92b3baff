package com.evsarex.pipeline.api;

import com.evsarex.pipeline.api.impl.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Defines the schema for a explorer. This provides information on how the information presented in an explorer
 * is organized. Stage developers implement a class extending this class having the schema defined in the
 * constructor.
 */
public class ExplorerSchema {

  /**
   * Base class of the {@link Set} and {@link Atom} schema elements.
   */
  public static abstract class Element {
    private final String name;
    private final String icon;
    private Map<String, String> additionalNamesIcons;
    private boolean addedToSchema;

    /**
     * The root is unnamed, and an empty name would fail the word check, so the root is exempt from
     * it.
     */
    protected Element(boolean root, String name, String icon) {
      this.name = (root) ? name : checkName(name);
      this.icon = icon;
      this.additionalNamesIcons = new HashMap<>();
    }

    private void setAddedToSchema() {
      addedToSchema = true;
    }

    public Element also(String name, String icon) {
      // Names are collected and checked for duplicates when the schema is built, so extra names
      // may only be added before then.
      Utils.checkState(!addedToSchema, String.format("%s already added to a schema", this));
      Utils.checkNotNull(name, "name");
      Utils.checkNotNull(icon, "");
      // Copy, add, then wrap again: a map returned earlier keeps its contents while the stored one
      // stays read-only.
      additionalNamesIcons = new HashMap<>(additionalNamesIcons);
      additionalNamesIcons.put(checkName(name), icon);
      additionalNamesIcons = Collections.unmodifiableMap(additionalNamesIcons);
      return this;
    }

    public Element also(String name) {
      return also(name, "");
    }

    /**
     * One or more letters, digits or underscores; an empty name does not match.
     */
    private static final Pattern WORD_PATTERN = Pattern.compile("\\w+");

    private String checkName(String name) {
      Utils.checkArgument(WORD_PATTERN.matcher(name).matches(),
          Utils.format("ExplorerSchema '{}' invalid schema element name '{}', must be a word",
              getClass().getSimpleName(), name));
      return name;
    }

    public String getName() {
      return name;
    }

    public String getIcon() {
      return icon;
    }

    public Map<String, String> getAdditionalNamesIcons() {
      return additionalNamesIcons;
    }

    public Optional<Atom> asAtom() {
      return Optional.ofNullable((this instanceof Atom) ? (Atom)this : null);
    }

    public Optional<Set> asSet() {
      return Optional.ofNullable((this instanceof Set) ? (Set)this : null);
    }
  }

  /**
   * Defines an atom terminal element of the schema.
   */
  public static class Atom extends Element {
    public Atom(String name) {
      this(name, "");
    }

    public Atom(String name, String icon) {
      super(false, name, Utils.checkNotNull(icon, "icon"));
    }

    @Override
    public String toString() {
      return "Atom{" +
          "name='" + getName() + '\'' +
          ", icon='" + getIcon() + '\'' +
          '}';
    }
  }

  /**
   * Defines a Set element of the schema.
   */
  public static class Set extends Element {
    private final List<Element> elements;

    public Set(String name, Element element, Element... elements) {
      this(name, "", element, elements);
    }

    public Set(String name, String icon, Element element, Element... elements) {
      this(false, name, icon, element, elements);
    }

    /**
     * At least one child is required. The root form is used only by the schema constructor.
     */
    private Set(boolean root, String name, String icon, Element element, Element... elements) {
      super(root, name, Utils.checkNotNull(icon, "icon"));
      Utils.checkNotNull(element, "element");
      List<Element> list = new ArrayList<>();
      list.add(element);
      list.addAll(Arrays.asList(elements));
      this.elements = Collections.unmodifiableList(list);
    }

    public List<Element> getElements() {
      return elements;
    }

    @Override
    public String toString() {
      return "Set{" +
          "names='" + getName() + '\'' +
          ", icons='" + getIcon() + "', elements ='" + elements + '\'' +
          '}';
    }

  }

  /**
   * Indicates that a stage has a null schema. It should not be used directly by a stage.
   */
  public static final class NONE extends ExplorerSchema {
    public NONE() {
      super();
    }
  }

  /**
   * Pre-order, depth first: a set is visited before its children.
   */
  private void visit(Element element, Consumer<Element> visitor) {
    visitor.accept(element);
    element.asSet().ifPresent(set -> set.getElements().forEach(e -> visit(e, visitor)));
  }

  /**
   * The unnamed root contributes nothing. Names added with also() count alongside the primary
   * name.
   */
  private List<String> getSchemaElementNames(Element element) {
    return (element.getName().isEmpty())
           ? Collections.emptyList()
           : Stream.concat(Stream.of(element.getName()), element.getAdditionalNamesIcons().keySet().stream())
               .collect(Collectors.toList());
  }

  private final Set root;
  private final java.util.Set<String> elementNames;
  private final Map<String, List<String>> parents;

  /**
   * Used only by NONE: no root, no names, no parents.
   */
  private ExplorerSchema() {
    root = null;
    elementNames = Collections.emptySet();
    parents = Collections.emptyMap();
  }

  /**
   * Instantiates an explorer schema.
   *
   * @param element first element.
   * @param elements following elements.
   */
  protected ExplorerSchema(Element element, Element... elements) {
    Utils.checkNotNull(element, "element");
    root = new Set(true, "", "", element, elements);
    // Marking first makes any later also() call fail, so the name set computed next cannot go
    // stale.
    visit(root, e -> e.setAddedToSchema());
    List<String> names = new ArrayList<>();
    visit(root, e -> names.addAll(getSchemaElementNames(e)));
    // Collects each name that occurs more than once, e.g. [a, b, a] gives {a}.
    // Collections.frequency makes this quadratic in the name count.
    java.util.Set<String> dupNames = names.stream().filter(n -> Collections.frequency(names, n) > 1)
        .collect(Collectors.toSet());
    if (!dupNames.isEmpty()) {
      throw new IllegalArgumentException(String.format("ExplorerSchema '%s' has duplicate elements: '%s'",
          getClass().getSimpleName(), dupNames));
    }
    elementNames = Collections.unmodifiableSet(new HashSet<>(names));
    parents = elementNames.stream().collect(Collectors.toMap(n -> n, n -> {
      List<String> list = new ArrayList<>();
      // Searching from the root's children keeps the unnamed root out of every parent list.
      // Top-level elements get an empty list.
      findParents(getRoot().getElements(), n, list);
      return Collections.unmodifiableList(list);
    }));
  }

  /**
   * Returns true when the name is in this list or below it. Parents are inserted at the front on
   * the way back up, so the list runs outermost first. For Set a holding Set b holding Atom c, the
   * parents of c are [a, b].
   */
  private static boolean findParents(final List<Element> schemaElements, String name, List<String> parents) {
    boolean found = false;
    for (Element schemaElement : schemaElements) {
      found |= schemaElement.getName().equals(name);
      if (!found && schemaElement instanceof Set) {
        if (findParents(((Set)schemaElement).getElements(), name, parents)) {
          parents.add(0, schemaElement.getName());
          return true;
        }
      }
    }
    return found;
  }

  /**
   * Returns the root element of the schema.
   * <p/>
   * The root element is NOT part of the schema.
   */
  public Set getRoot() {
    return root;
  }

  /**
   * Returns the list of element names of the schema. No 2 element can have the same name.
   */
  public java.util.Set<String> getElementNames() {
    return elementNames;
  }

  /**
   * Returns the list of parent element names of an schema element.
   *
   * @param elementName the name of the schema element to retrieve the parent elements.
   * @return the list of parent elements for a schema element.
   */
  public List<String> getParents(String elementName) {
    // Null for a name that is not in the schema.
    return parents.get(Utils.checkNotNull(elementName, "elementName"));
  }

  /**
   * Depth-first, and the first match wins. Only primary names match, not names added with also().
   * An empty name matches the root.
   */
  private Element findElement(Element element, String name) {
    if (element.getName().equals(name)) {
      return element;
    }
    if (element.asSet().isPresent()) {
      for (Element child : element.asSet().get().getElements()) {
        element = findElement(child, name);
        if (element != null) {
          return element;
        }
      }
    }
    return null;
  }

  /**
   * Depth 1 returns direct children, depth 2 adds grandchildren, and so on. A depth of zero or an
   * atom gives an empty set.
   */
  private java.util.Set<String> getChildrenName(Element element, int upToChildDepth) {
    if (upToChildDepth == 0 || element.asAtom().isPresent()) {
      return Collections.emptySet();
    }
    java.util.Set<String> names = new HashSet<>();
    element.asSet().get().getElements().forEach(e -> {
      names.add(e.getName());
      names.addAll(getChildrenName(e, upToChildDepth - 1));
    });
    return names;
  }

  /**
   * Returns the list of children element names up to a maximum depth.
   * <p/>
   * If the zero depth is passed an empty list is returned.
   *
   * @param name the name of the element to return children for.
   * @param upToChildDepth the maximum depth for children.
   * @return the names of the children elements ( truncated to a maximum depth).
   */
  public java.util.Set<String> getChildrenNames(String name, int upToChildDepth) {
    Utils.checkNotNull(name, "name");
    Utils.checkArgument(upToChildDepth >= 0, "upToChildDepth must be >= 0");
    Element element = findElement(getRoot(), name);
    if (element == null) {
      throw new IllegalArgumentException(Utils.format("ExplorerSchema '{}' element '{}' does not exist",
          getClass().getSimpleName(), name));
    }
    return getChildrenName(element, upToChildDepth);
  }

  @Override
  public String toString() {
    return "ExplorerSchema{" +
        "root=" + root +
        '}';
  }

  /**
   * Returns the schema definition declared in the {@link StageDef} annotation of the stage class.
   *
   * @return the associated schema definition.
   */
  public static ExplorerSchema getSchema(Class stageClass) {
    // A class without StageDef makes the call below throw a NullPointerException, which is
    // rewrapped like any other failure.
    StageDef sDef = (StageDef)stageClass.getAnnotation(StageDef.class);
    try {
      // Needs a public no-argument constructor. Every call builds and validates a new instance.
      return sDef.explorerSchema().getConstructor().newInstance();
    } catch (Exception ex) {
      throw new IllegalArgumentException(Utils.format("Could not instantiate ExplorerSchema for " +
              "StageDefinition '{}': {}", stageClass.getSimpleName(), ex.toString()), ex);
    }
  }

}
