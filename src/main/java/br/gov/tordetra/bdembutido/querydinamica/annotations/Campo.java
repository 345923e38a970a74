/*
 * Runtime field annotation giving the column name and the EnumTiposDeCampo used when that column
 * is read or written; both have placeholder defaults.
 */
package br.gov.tordetra.bdembutido.querydinamica.annotations;

import br.gov.tordetra.bdembutido.querydinamica.EnumTiposDeCampo;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target( { ElementType.FIELD })
public @interface Campo
{

	public String nome() default "[unassigned]";
	public EnumTiposDeCampo tipo() default EnumTiposDeCampo.UNASSIGNED;
	
}
