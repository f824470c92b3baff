/*
 * Builds an immutable tree of named schema elements under a nameless root set, with atoms as
 * leaves and sets holding children, and answers name, parent and child lookups over it. Elements
 * are assembled with the fluent builders in ElementBuilder: each call replaces the builder's
 * element with a freshly validated immutable copy, and nested builders link back to their parent
 * so chained calls climb back up the tree. The protected constructor wraps the given top elements
 * in the root, rejects duplicate names across the tree, and precomputes the set of all names and
 * each name's parent path, so later lookups read those or walk the tree.
 */
package com.evsarex.systemexplorer.api;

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
 * Defines the schema and schema elements navigation for a data model.
 */
public class ExplorerSchema {

  /**
   * Empty schema made through the private no-argument constructor: its root is null and its name
   * set and parent map are empty, so getParents returns null for every name.
   */
  @SuppressWarnings("unchecked")
  public static final class None extends ExplorerSchema {
    public static None NONE = new None();

    private None() {
      super();
    }
  }

  /**
   * A name must consist wholly of one or more word characters (letters, digits, underscore), so
   * "orders_2" passes while "order-items" or "" fails.
   */
  private static final Pattern WORD_PATTERN = Pattern.compile("\\w+");

  /**
   * Immutable state shared by atoms and sets: a primary name, an icon, a cacheable flag, extra
   * names with their icons, and attributes; the constructor enforces the attribute rules, so every
   * subclass instance satisfies them.
   */
  public static abstract class Element {
    public static final String NAME_ATTR = "name";

    private final String name;
    private final String icon;
    private final boolean cacheable;
    private final Map<String, String> additionalNamesIcons;
    private final List<Attribute> attributes;

    protected Element(
        boolean root,
        String name,
        String icon,
        boolean cacheable,
        Map<String, String> additionalNamesIcons,
        List<Attribute> attributes
    ) {
      // Attributes must be non-null, non-empty, include one named "name", and have distinct names;
      // for example [name, size, size] fails the last check, and the message lists every name as
      // "name,size,size".
      Utils.checkNotNull(attributes, "attributes");
      Utils.checkArgument(!attributes.isEmpty(), "attributes");
      Utils.checkArgument(
          attributes.stream().anyMatch(a -> a.name.equals(NAME_ATTR)),
          String.format("%s is required", NAME_ATTR)
      );
      Utils.checkArgument(
          attributes.stream().map(a -> a.name).distinct().count() == attributes.size(),
          String.format("Attribute names should be unique: %s", attributes.stream()
              .map(a -> a.name)
              .collect(Collectors.joining(",")))
      );
      // Only the root skips the word check, which lets it carry an empty name; every extra name is
      // still checked, whatever the root flag.
      this.name = root ? name : checkName(name);
      this.icon = icon;
      this.cacheable = cacheable;
      // Extra names are checked and collected into a new map that is then wrapped read-only, so
      // later changes to the caller's map do not reach the element.
      this.additionalNamesIcons = Collections.unmodifiableMap(additionalNamesIcons.entrySet().stream()
          .map(e -> new String[] {checkName(e.getKey()), e.getValue()})
          .collect(Collectors.toMap(a -> a[0], a -> a[1])));
      // Wrapped rather than copied: the element exposes a read-only view of the list it was given.
      this.attributes = Collections.unmodifiableList(attributes);
    }

    /**
     * Returns the name unchanged when it matches WORD_PATTERN, otherwise fails with a message
     * naming the element's runtime class and the rejected name.
     */
    String checkName(String name) {
      Utils.checkArgument(
          WORD_PATTERN.matcher(name).matches(),
          Utils.format("ExplorerSchema '{}' invalid schema element name '{}', must be a word", getClass().getSimpleName(), name)
      );
      return name;
    }

    public List<Attribute> getAttributes() {
      return attributes;
    }

    public boolean isCacheable() {
      return cacheable;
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

    /**
     * Typed views used by the tree walks below: asAtom is empty for a set and asSet is empty for
     * an atom. This Set is the nested class, which is why the outer fields spell out
     * java.util.Set.
     */
    public Optional<Atom> asAtom() {
      return Optional.ofNullable((this instanceof Atom) ? (Atom) this : null);
    }

    public Optional<Set> asSet() {
      return Optional.ofNullable((this instanceof Set) ? (Set) this : null);
    }
  }

  /**
   * Name and display label pair for an element attribute; both must be non-null, while uniqueness
   * is checked by the element, not here.
   */
  public static class Attribute {
    private final String name;
    private final String label;

    public Attribute(String name, String label) {
      Utils.checkArgument(name != null, "name");
      Utils.checkArgument(label != null, "label");
      this.name = name;
      this.label = label;
    }

    public String getName() {
      return name;
    }

    public String getLabel() {
      return label;
    }
  }

  /**
   * Leaf element with no children; its icon must be non-null, though an empty icon is accepted,
   * since the builders start with "".
   */
  public static class Atom extends Element {

    private Atom(String name, String icon, boolean cacheable, Map<String, String> additionalNamesIcons, List<Attribute> attributes) {
      super(false, name, Utils.checkNotNull(icon, "icon"), cacheable, additionalNamesIcons, attributes);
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
   * Element holding child elements in order; a recursive set must be given no children and keeps
   * an empty list.
   */
  public static class Set extends Element {
    private final List<Element> elements;
    private final boolean recursive;

    private Set(
        boolean root,
        String name,
        String icon,
        boolean cacheable,
        boolean recursive,
        List<Element> elements,
        Map<String, String> additionalNamesIcons,
        List<Attribute> attributes
    ) {
      super(root, name, Utils.checkNotNull(icon, "icon"), cacheable, additionalNamesIcons, attributes);
      Utils.checkNotNull(elements, "elements");
      // The children are copied into a new list before wrapping, so the set no longer depends on
      // the caller's list after construction.
      List<Element> list = new ArrayList<>();
      if (recursive) {
        Utils.checkArgument(elements.size() == 0, "elements");
      } else {
        list.addAll(elements);
      }
      this.elements = Collections.unmodifiableList(list);
      this.recursive = recursive;
    }

    public List<Element> getElements() {
      return elements;
    }

    public boolean isRecursive() {
      return recursive;
    }

    @Override
    public String toString() {
      return "Set{" +
          "names='" + getName() + '\'' +
          ", icons='" + getIcon() + '\'' +
          ", elements ='" + elements + '\'' +
          '}';
    }

  }

  /**
   * Entry points for the fluent builders: atom and set open a top-level builder whose endAtom or
   * endSet returns the finished element rather than a parent, ready to pass to the ExplorerSchema
   * constructor.
   */
  public static class ElementBuilder {

    public static LastAtomBuilder atom(String name) {
      return new ElementBuilder().createAtomBuilder(name);
    }

    public static LastSetBuilder set(String name) {
      return new ElementBuilder().createSetBuilder(name);
    }

    private ElementBuilder() {
    }

    private LastAtomBuilder createAtomBuilder(String name) {
      return new LastAtomBuilder(name);
    }

    private LastSetBuilder createSetBuilder(String name) {
      return new LastSetBuilder(name);
    }

    /**
     * Holds the element built so far; every setter replaces it with a new immutable element, so
     * each call reruns the Element constructor's validation.
     */
    @SuppressWarnings({"unchecked", "LeakingThisInConstructor"})
    public abstract static class BaseElementBuilder<E extends Element> {
      protected E element;

      private BaseElementBuilder(E element) {
        this.element = element;
      }

      // Returns a new list with the attribute appended, after rejecting a name already present;
      // for example adding "size" twice fails here before the element is rebuilt, and a null label
      // is rejected by the Attribute constructor.
      protected List<Attribute> addAttribute(String attributeName, String attributeLabel) {
        Utils.checkNotNull(attributeName, "attributeName");
        Utils.checkArgument(
            element.getAttributes().stream().noneMatch(a -> a.name.equals(attributeName)),
            String.format("%s has already been added to the list of attribute names", attributeName)
        );
        ArrayList<Attribute> attributes = new ArrayList<>(element.getAttributes());
        attributes.add(new Attribute(attributeName, attributeLabel));
        return attributes;
      }

      // Returns a copy of the extra-name map with the entry added; an existing name is overwritten
      // with the new icon, and the word check on the name happens when the caller rebuilds the
      // element.
      protected Map<String, String> addAdditionalNameIcon(String name, String icon) {
        Utils.checkNotNull(name, "name");
        Utils.checkNotNull(icon, "icon");
        Map<String, String> additionalNamesIcons = new HashMap<>(element.getAdditionalNamesIcons());
        additionalNamesIcons.put(name, icon);
        return additionalNamesIcons;
      }

    }

    /**
     * Setters shared by nested and top-level atom builders; C is the concrete builder type, so
     * chained calls keep access to that type's endAtom.
     */
    public abstract static class BaseAtomBuilder<C extends BaseAtomBuilder> extends BaseElementBuilder<Atom> {

      private BaseAtomBuilder(String name) {
        // Starts with an empty icon, cacheable set to true, no extra names, and only the name
        // attribute labelled "name".
        super(new Atom(name, "", true, new HashMap<>(), Collections.singletonList(new Attribute(Element.NAME_ATTR, Element.NAME_ATTR))));
      }

      public C icon(String icon) {
        element = new Atom(
            element.getName(),
            icon,
            element.isCacheable(),
            element.getAdditionalNamesIcons(),
            element.getAttributes()
        );
        return (C) this;
      }

      public C cacheable(boolean cacheable) {
        element = new Atom(
            element.getName(),
            element.getIcon(),
            cacheable,
            element.getAdditionalNamesIcons(),
            element.getAttributes()
        );
        return (C) this;
      }

      /**
       * An extra name added without an icon gets the empty string as its icon.
       */
      public C also(String name) {
        return also(name, "");
      }

      public C also(String name, String icon) {
        element = new Atom(
            element.getName(),
            element.getIcon(),
            element.isCacheable(),
            addAdditionalNameIcon(name, icon),
            element.getAttributes()
        );
        return (C) this;
      }

      public C attribute(String attributeName, String attributeLabel) {
        element = new Atom(
            element.getName(),
            element.getIcon(),
            element.isCacheable(),
            element.getAdditionalNamesIcons(),
            addAttribute(attributeName, attributeLabel)
        );
        return (C) this;
      }

      public C attribute(String attributeName) {
        return attribute(attributeName, attributeName);
      }

    }

    /**
     * Atom builder opened from a set builder; endAtom only returns the parent, because the
     * parent's builders list already holds this builder and reads its current element when the set
     * is built.
     */
    public static class AtomBuilder<P> extends BaseAtomBuilder<AtomBuilder<P>> {
      private final P parent;

      private AtomBuilder(P parent, String name) {
        super(name);
        this.parent = parent;
      }

      public P endAtom() {
        return parent;
      }

    }

    /**
     * Top-level atom builder whose endAtom returns a new Atom with the same field values as the
     * current element.
     */
    public static class LastAtomBuilder extends BaseAtomBuilder<LastAtomBuilder> {

      private LastAtomBuilder(String name) {
        super(name);
      }

      public Atom endAtom() {
        return new Atom(
            element.getName(),
            element.getIcon(),
            element.isCacheable(),
            element.getAdditionalNamesIcons(),
            element.getAttributes()
        );
      }

    }

    /**
     * Set setters and child creation; children are kept as builders, not elements, and the
     * intermediate Set has an empty child list until build gathers the children's current
     * elements.
     */
    @SuppressWarnings("unchecked")
    public static class BaseSetBuilder<C extends BaseSetBuilder> extends BaseElementBuilder<Set> {
      /**
       * Child builders in the order they were opened; that order becomes the order of the set's
       * elements.
       */
      protected final List<BaseElementBuilder> builders = new ArrayList<>();

      public BaseSetBuilder(String name) {
        // Starts non-recursive and cacheable, with an empty icon, no extra names and only the name
        // attribute.
        super(new Set(
            false,
            name,
            "",
            true,
            false,
            Collections.emptyList(),
            Collections.emptyMap(),
            Collections.singletonList(new Attribute(Element.NAME_ATTR, Element.NAME_ATTR))
        ));
      }

      public C icon(String icon) {
        element = new Set(
            false,
            element.getName(),
            icon,
            element.isCacheable(),
            element.isRecursive(),
            Collections.emptyList(),
            element.getAdditionalNamesIcons(),
            element.getAttributes()
        );
        return (C) this;
      }

      public C cacheable(boolean cacheable) {
        element = new Set(
            false,
            element.getName(),
            element.getIcon(),
            cacheable,
            element.isRecursive(),
            Collections.emptyList(),
            element.getAdditionalNamesIcons(),
            element.getAttributes()
        );
        return (C) this;
      }

      public C also(String name) {
        return also(name, "");
      }

      public C also(String name, String icon) {
        element = new Set(
            false,
            element.getName(),
            element.getIcon(),
            element.isCacheable(),
            element.isRecursive(),
            Collections.emptyList(),
            addAdditionalNameIcon(name, icon),
            element.getAttributes()
        );
        return (C) this;
      }

      public C attribute(String attributeName, String attributeLabel) {
        element = new Set(
            false,
            element.getName(),
            element.getIcon(),
            element.isCacheable(),
            element.isRecursive(),
            Collections.emptyList(),
            element.getAdditionalNamesIcons(),
            addAttribute(attributeName, attributeLabel)
        );
        return (C) this;
      }

      public C attribute(String attributeName) {
        return attribute(attributeName, attributeName);
      }

      /**
       * Opens a child atom builder that is registered at once, so
       * set("db").atom("table").icon("t").endAtom() returns to this set builder with the atom
       * already counted as a child.
       */
      public AtomBuilder<C> atom(String name) {
        AtomBuilder<C> atomBuilder = new AtomBuilder<>((C) this, name);
        builders.add(atomBuilder);
        return atomBuilder;
      }

      /**
       * Opens a nested set builder; its endSet must run before this builder builds, because only
       * endSet stores the nested set's children into its element.
       */
      public SetBuilder<C> set(String name) {
        SetBuilder<C> setBuilder = new SetBuilder<>((C) this, name);
        builders.add(setBuilder);
        return setBuilder;
      }

      /**
       * Rebuilds the current set with the given children, which the Set constructor copies.
       */
      protected Set build(List<Element> elements) {
        return new Set(
            false,
            element.getName(),
            element.getIcon(),
            element.isCacheable(),
            element.isRecursive(),
            elements,
            element.getAdditionalNamesIcons(),
            element.getAttributes()
        );
      }
    }

    /**
     * endSet fills this builder's element with its children's elements, then returns the parent,
     * so the parent's build sees the finished nested set.
     */
    public static class SetBuilder<P> extends BaseSetBuilder<SetBuilder<P>> {
      private final P parent;

      public SetBuilder(P parent, String name) {
        super(name);
        this.parent = parent;
      }

      public P endSet() {
        element = build(builders.stream().map(b -> b.element).collect(Collectors.toList()));
        return parent;
      }
    }

    /**
     * Top-level set builder; endSet returns the built set without modifying the builder, so
     * repeated calls give equal sets.
     */
    public static class LastSetBuilder extends BaseSetBuilder<LastSetBuilder> {
      public LastSetBuilder(String name) {
        super(name);
      }

      public Set endSet() {
        return build(builders.stream().map(b -> b.element).collect(Collectors.toList()));
      }
    }

  }

  /**
   * All three are fixed at construction: the root set, every primary and extra name, and each
   * name's list of ancestor set names from the top down.
   */
  private final Set root;
  private final java.util.Set<String> elementNames;
  private final Map<String, List<String>> parents;

  private ExplorerSchema() {
    this.root = null;
    this.elementNames = Collections.emptySet();
    this.parents = Collections.emptyMap();
  }

  /**
   * Wraps the given elements in a root set named "", which is exempt from the word check and left
   * out of the name list.
   */
  @SuppressWarnings({"unchecked", "LeakingThisInConstructor"})
  protected ExplorerSchema(Element element, Element... elements) {
    Utils.checkNotNull(element, "element");
    List<Element> elementList = new ArrayList<>();
    elementList.add(element);
    elementList.addAll(Arrays.asList(elements));
    root = new Set(true, "", "", true, false, elementList, Collections.emptyMap(), Collections.singletonList(new Attribute(Element.NAME_ATTR, Element.NAME_ATTR)));
    List<String> names = new ArrayList<>();
    // Collects every element's primary and extra names across the tree; a name seen twice
    // anywhere, for example an atom "table" and another set's extra name "table", makes the
    // constructor throw, with the name listed once in dupNames.
    visit(root, e -> names.addAll(getSchemaElementNames(e)));
    java.util.Set<String> dupNames = names.stream()
        .filter(name -> Collections.frequency(names, name) > 1)
        .collect(Collectors.toSet());
    if (!dupNames.isEmpty()) {
      throw new IllegalArgumentException(
          String.format("ExplorerSchema '%s' has duplicate elements: '%s'", getClass().getSimpleName(), dupNames)
      );
    }

    elementNames = Collections.unmodifiableSet(new HashSet<>(names));

    // Each name maps to the primary names of the sets above it, searched from the root's children,
    // so the root itself never appears; extra names never match in findParents and map to an empty
    // list, as top-level names do.
    parents = elementNames.stream()
        .collect(Collectors.toMap(name -> name, name -> {
          List<String> list = new ArrayList<>();
          findParents(getRoot().getElements(), name, list);
          return Collections.unmodifiableList(list);
        }));
  }

  /**
   * Depth-first walk that visits a parent before its children.
   */
  private void visit(Element element, Consumer<Element> visitor) {
    visitor.accept(element);
    element.asSet().ifPresent(set -> set.getElements().forEach(e -> visit(e, visitor)));
  }

  /**
   * The root, whose name is empty, contributes no names.
   */
  private List<String> getSchemaElementNames(Element element) {
    return element.getName().isEmpty()
        ? Collections.emptyList()
        : Stream.concat(Stream.of(element.getName()), element.getAdditionalNamesIcons().keySet().stream())
        .collect(Collectors.toList());
  }

  /**
   * Searches depth first for an element whose primary name equals name, prepending each enclosing
   * set's name as the recursion unwinds. For root children [db{schema{table}}] and name "table":
   * db recurses into schema, which recurses into [table] and finds it; schema is prepended, then
   * db, giving [db, schema]. A top-level name returns true with the list unchanged.
   */
  @SuppressWarnings("unchecked")
  private static boolean findParents(List<Element> schemaElements, String name, List<String> parents) {
    boolean found = false;
    for (Element schemaElement : schemaElements) {
      // Once found is true, later siblings are neither matched nor searched.
      found |= schemaElement.getName().equals(name);
      if (!found && schemaElement instanceof Set
          && findParents(((Set) schemaElement).getElements(), name, parents)) {
        parents.add(0, schemaElement.getName());
        return true;
      }
    }
    return found;
  }

  public Set getRoot() {
    return root;
  }

  /**
   * Returns all element names of the schema, including additional names.
   */
  public java.util.Set<String> getElementNames() {
    return elementNames;
  }

  /**
   * Returns the parent elements hierarchy for the element, empty for a top-level element.
   */
  public List<String> getParents(String elementName) {
    // Reads the precomputed map, so a name not in the schema yields null rather than an empty
    // list.
    return parents.get(Utils.checkNotNull(elementName, "elementName"));
  }

  /**
   * Returns the first element whose primary name matches in depth-first order, or null; extra
   * names never match.
   */
  private Element findElement(Element element, String name) {
    if (element.getName().equals(name)) {
      return element;
    } else if (element.asSet().isPresent()) {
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
   * Collects primary names down to upToChildDepth levels below element: depth 1 gives the direct
   * children, depth 2 adds grandchildren, and depth 0 or an atom gives an empty set.
   */
  private java.util.Set<String> getChildrenName(Element element, int upToChildDepth) {
    if (upToChildDepth == 0 || element.asAtom().isPresent()) {
      return Collections.emptySet();
    } else {
      java.util.Set<String> names = new HashSet<>();
      element.asSet().get().getElements().forEach(e -> {
        names.add(e.getName());
        names.addAll(getChildrenName(e, upToChildDepth - 1));
      });
      return names;
    }
  }

  /**
   * Looks the element up by primary name and throws for a name not found, including an extra name;
   * the result holds only descendants, not the element's own name.
   */
  public java.util.Set<String> getChildrenNames(String name, int upToChildDepth) {
    Utils.checkNotNull(name, "name");
    Utils.checkArgument(upToChildDepth >= 0, "upToChildDepth must be >= 0");
    Element element = findElement(getRoot(), name);
    if (element == null) {
      throw new IllegalArgumentException(Utils.format("ExplorerSchema '{}' element '{}' does not exist", getClass().getSimpleName(), name));
    }
    return getChildrenName(element, upToChildDepth);
  }

  @Override
  public String toString() {
    return "ExplorerSchema{" +
        "root=" + root +
        '}';
  }
}
