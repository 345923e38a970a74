/*
 * Builds the MetaDadosClasseAnotada for an annotated class by reflection, checking
 * CacheMetaDadosClassesAnotadas first so a cached class is not parsed again. Parsing reads @Tabela
 * for the table and schema, then walks the class hierarchy from the topmost superclass down. Each
 * @Campo field becomes a column, and each @EnumPersistente field becomes a column described by its
 * enum's first @Campo field. Column types come from ExtratorTipoCampo, and any malformed
 * annotation aborts with ExcecaoObjetoAnotadoMalFormado.
 */
package br.gov.tordetra.bdembutido.querydinamica.annotations.parser;

import br.gov.tordetra.bdembutido.excecao.ExcecaoObjetoAnotadoMalFormado;
import br.gov.tordetra.bdembutido.querydinamica.EnumTiposDeCampo;
import br.gov.tordetra.bdembutido.querydinamica.annotations.Campo;
import br.gov.tordetra.bdembutido.querydinamica.annotations.EnumPersistente;
import br.gov.tordetra.bdembutido.querydinamica.annotations.Hash;
import br.gov.tordetra.bdembutido.querydinamica.annotations.Id;
import br.gov.tordetra.bdembutido.querydinamica.annotations.Tabela;
import br.gov.tordetra.bdembutido.querydinamica.annotations.Unique;

import java.lang.reflect.Field;

public class ParserClasseAnotada {

	private MetaDadosClasseAnotada metaDadosClasse;

	public MetaDadosClasseAnotada getMetaDadosClasse() {
		return metaDadosClasse;
	}

	public void setMetaDadosClasse(MetaDadosClasseAnotada metaDadosClasse) {
		this.metaDadosClasse = metaDadosClasse;
	}

	public ParserClasseAnotada(Class classeAnotada)
			throws ExcecaoObjetoAnotadoMalFormado {

		metaDadosClasse = CacheMetaDadosClassesAnotadas.getMetaDadosClasseAnotada(classeAnotada);
		// A cache hit skips parsing entirely. The result is stored only when parsing finishes
		// without an exception, so a class that fails is parsed again on the next construction.
		if (metaDadosClasse == null) {
			metaDadosClasse = new MetaDadosClasseAnotada();
			parserClasseAnotada(classeAnotada);
			CacheMetaDadosClassesAnotadas.putMetaDadosClasseAnotada(classeAnotada, metaDadosClasse);
		}
	}

	private void parserClasseAnotada(Class classeAnotada)
			throws ExcecaoObjetoAnotadoMalFormado {
		metaDadosClasse.setClassePersistente(classeAnotada);
		parserTabelaEsquema(classeAnotada);
		parserCampos(classeAnotada);
		// Checked after the whole hierarchy is scanned; @EnumPersistente fields count too, since
		// they go into the same list.
		if (metaDadosClasse.getMetaDadosCampos().size() == 0) {
			throw new ExcecaoObjetoAnotadoMalFormado("É necessário anotar pelo menos um atributo da classe com @Campo, mapeando o mesmo para um campo da respectiva tabela");
		}
	}

	private void parserCampos(Class classePersistente)
			throws ExcecaoObjetoAnotadoMalFormado {
		Class superClasse = classePersistente.getSuperclass();
		if (superClasse != null) {
			// Recursing before the loop puts ancestor fields first: for B extends A, A's columns
			// precede B's. The recursion stops at Object, whose superclass is null.
			parserCampos(superClasse);
		}
		for (Field field : classePersistente.getDeclaredFields()) {
			if (field.isAnnotationPresent(Campo.class)) {
				Campo anotacaoCampo = (Campo) field.getAnnotation(Campo.class);
				String idCampo;
				// Without an explicit name the lowercased field name is used, e.g. field
				// codigoPessoa maps to column codigopessoa.
				if (anotacaoCampo.nome().equals("[unassigned]")) {
					idCampo = field.getName().toLowerCase();
				} else {
					idCampo = anotacaoCampo.nome();
				}
				ExtratorTipoCampo extratorTipoCampo = new ExtratorTipoCampo(
						field, anotacaoCampo.tipo());
				EnumTiposDeCampo tipoCampo = extratorTipoCampo
						.extraiTipoCampo();
				MetaDadosCampoAnotado campo = new MetaDadosCampoAnotado(
						idCampo, tipoCampo, field);
				/**************************/
				/** verifica se é hash **/
				/**************************/
				if (field.isAnnotationPresent(Hash.class)) {
					// The check is against the shared metadata, so a second @Hash anywhere in the
					// hierarchy fails, including one in a superclass.
					if (metaDadosClasse.getMetaDadosHash() != null) {
						throw new ExcecaoObjetoAnotadoMalFormado(
								"Existe mais de um campo anotado com @Hash na definição da classe "
										+ classePersistente
												.getCanonicalName()
										+ "");
					}
					metaDadosClasse.setMetaDadosHash(campo);
				}
				/**************************/
				/** verifica se é id **/
				/**************************/
				if (field.isAnnotationPresent(Id.class)) {
					Id anotacaoId = field.getAnnotation(Id.class);
					if (metaDadosClasse.getMetaDadosId() != null) {
						throw new ExcecaoObjetoAnotadoMalFormado(
								"Existe mais de um campo anotado com @Id na definição da classe "
										+ classePersistente
												.getCanonicalName()
										+ "");
					}
					campo.setAutoIncrement(anotacaoId.auto_increment());
					metaDadosClasse.setMetaDadosId(campo);
				}
                /**************************/
                /** verifica se é atributo unique **/
                /**************************/
                if (field.isAnnotationPresent(Unique.class)) {
                    metaDadosClasse.getMetaDadosCamposUnique().add(campo);
                }

				/**************************/
				/** adiciona o atributo persistente **/
				/**************************/
				metaDadosClasse.getMetaDadosCampos().add(campo);
			} else if (field.isAnnotationPresent(EnumPersistente.class)) {
				// A field carrying both @Campo and @EnumPersistente is handled only by the @Campo
				// branch above.
				if (!field.getType().isEnum()) {
					throw new ExcecaoObjetoAnotadoMalFormado(
							"O atributo "
									+ field.getName()
									+ " foi anotado com @EnumPersistente, mas seu tipo não é um Enum.");
				}
				metaDadosClasse.getMetaDadosCampos().add(
						parserEnum(classePersistente, field, field.getType()));
				// The column is already added at this point, but the exception aborts the whole
				// parse, so the metadata is never cached.
				if (field.isAnnotationPresent(Hash.class)
						|| field.isAnnotationPresent(Id.class)) {
					throw new ExcecaoObjetoAnotadoMalFormado(
							"O atributo "
									+ field.getName()
									+ " foi definido como EnumPersistente, não podendo ser anotado com @Id ou @Hash.");
				}
			}

		}
	}

	private void parserTabelaEsquema(Class classePersistente)
			throws ExcecaoObjetoAnotadoMalFormado {
		if (classePersistente.isAnnotationPresent(Tabela.class)) {
			Tabela anotacaoTabela = (Tabela) classePersistente
					.getAnnotation(Tabela.class);
			String tabela = anotacaoTabela.nome();
			if (tabela.equals("[unassigned]")) {
				// The default table name is the lowercased simple class name, e.g. PessoaFisica
				// becomes pessoafisica; the schema is copied as given.
				tabela = classePersistente.getSimpleName().toLowerCase();
			}
			metaDadosClasse.setNomeTabela(tabela);
			metaDadosClasse.setNomeEsquema(anotacaoTabela.esquema());
		} else {
			throw new ExcecaoObjetoAnotadoMalFormado(
					"É necessário anotar a classe com @Tabela, informando os dados da tabela para onde a classe será mapeada");
		}
	}

	private MetaDadosCampoAnotado parserEnum(Class classePersistente,
			Field field, Class classeTipoEnum) throws ExcecaoObjetoAnotadoMalFormado {
		Field[] fieldsEnum = classeTipoEnum.getDeclaredFields();
		Campo anotacaoCampo;
		int i = 0;
		do {
			// Returns at the first declared field of the enum carrying @Campo; any later annotated
			// fields are ignored.
			anotacaoCampo = (Campo) fieldsEnum[i].getAnnotation(Campo.class);
			if (anotacaoCampo != null) {
				String idCampo;
				if (anotacaoCampo.nome().equals("[unassigned]")) {
					// Unlike class fields, the enum field name is kept as written, not lowercased.
					idCampo = fieldsEnum[i].getName();
				} else {
					idCampo = anotacaoCampo.nome();
				}
				ExtratorTipoCampo extratorTipoCampo = new ExtratorTipoCampo(
						fieldsEnum[i], anotacaoCampo.tipo());
				EnumTiposDeCampo tipoCampo = extratorTipoCampo
						.extraiTipoCampo();
				// The column keeps the persistent class's field as atributo and the enum field as
				// atributoEnum. Its type is derived from the enum field's Java type.
				return new MetaDadosCampoAnotado(idCampo, tipoCampo, field,
						fieldsEnum[i]);
			}
			i++;
		} while (i < fieldsEnum.length && anotacaoCampo == null);
		throw new ExcecaoObjetoAnotadoMalFormado(
				"O atributo "
						+ field.getName()
						+ " foi definido como EnumPersistente, mas seu tipo Enum não possui nenhum atributo anotado com @Campo.");
	}
}
