package unnamed;

abstract class ClassSetBase {
}
