package content

/**
 * Where an app.view.Descriptor's content comes from. Descriptor only holds it; nothing is read
 * from it.
 */
interface Source
