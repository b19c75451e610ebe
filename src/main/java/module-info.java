/**
 * Exports the step package and opens it for reflection only to Guice and the i18n library. It
 * re-exports the layout, framework, annotation, javax.inject and Guice modules, so code that uses
 * the step types can also read those dependencies.
 */
module com.e1c.ring.cli.parser {

    exports com.e1c.ring.cli.parser.step;

    // The package must be opened because Guice sets private injected fields, such as the class
    // loader factory in CompatModuleLoader.
    opens com.e1c.ring.cli.parser.step 
        to com.google.guice, // инъекция полей
           com.e1c.g5i18n; // поиск ресурсных бандлов I18N Suporto

    requires transitive com.e1c.ring.cli.layout;
    requires transitive com.e1c.ring.framework;
    
    // нужно для конструктора контекста модуля
    requires transitive com.e1c.ring.framework.impl.context;
    requires transitive com.e1c.ring.framework.impl.convert;
    requires transitive com.e1c.ring.framework.impl.definition;
    requires transitive com.e1c.ring.framework.impl.registry;

    requires transitive com.e1c.annotations;
    requires transitive com.e1c.jcip.annotations;
    requires com.e1c.g5i18n;
    requires com.e1c.chassis.gears;

    requires transitive javax.inject;
    requires com.google.common;
    requires org.slf4j;
    requires transitive com.google.guice;
    
    requires com.fasterxml.jackson.databind;
    requires com.fasterxml.jackson.core;
    requires com.fasterxml.jackson.annotation;
}
