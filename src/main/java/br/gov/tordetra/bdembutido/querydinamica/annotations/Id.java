package br.gov.tordetra.bdembutido.querydinamica.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Read by reflection at runtime. auto_increment is false unless set explicitly.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target( { ElementType.FIELD })
public @interface Id
{
	/**
	 * indica se o campo id do banco deve ser gerado automaticamente
	 */
	public boolean	auto_increment()	default false;
	
}
